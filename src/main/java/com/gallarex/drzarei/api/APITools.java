/*
 * Singleton APIManager subclass. It adds a JSON Content-Type header to defaultHeaders once, when
 * the single instance is built, and supplies a LoadingView as the loading indicator for any
 * activity.
 */
package com.gallarex.drzarei.api;

import android.app.Activity;

import com.gallarex.drzarei.components.LoadingView;

import org.garleria.api.APIManager;
import org.garleria.api.Header;
import org.garleria.api.Loading;

public class APITools extends APIManager {

    private static APITools instance;

    private APITools() {
        defaultHeaders.add(new Header("Content-Type", "application/json;charset=utf-8"));
    }

    public static APITools getInstance() {

        if (APITools.instance == null)
            APITools.instance = new APITools();

        return APITools.instance;
    }

    @Override
    public Loading getLoading(Activity activity) {
        return new LoadingView(activity);
    }

}
