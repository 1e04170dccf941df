/*
 * Wraps a SweetAlert progress dialog as the Loading used by requests: start shows it and stop
 * dismisses it.
 */
package com.gallarex.drzarei.components;

import android.app.Activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.garleria.api.Loading;

/**
 * A progress dialog shown while a request runs.
 */
public class LoadingView implements Loading {

    private SweetAlertDialog dialog;

    public LoadingView(Activity activity) {
        dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        // Neither back nor an outside tap closes it, only stop().
        dialog.setCancelable(false);
    }

    @Override
    public void start() {
        dialog.show();
    }

    @Override
    public void stop() {
        dialog.dismiss();
    }
}
