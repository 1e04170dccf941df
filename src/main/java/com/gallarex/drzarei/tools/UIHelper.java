/*
 * Static helpers the screens share. Three dialog builders differ only in dialog type and an
 * optional cancel button, and all pass through one private routine that fills the title, text and
 * confirm button and then shows the dialog. The rest load the two font assets, bind click
 * listeners by view id, and set a font on the text inside each tab.
 */
package com.gallarex.drzarei.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Dialogs, fonts and click helpers the screens share.
 */
public class UIHelper {

    /**
     * Private so that the class is used only through its static methods.
     */
    private UIHelper() {
    }

    /**
     * A warning dialog with one button; a null listener just closes it.
     */
    public static void myAlertDialog(Activity activity, String title, String text, String confirmText,
                                     SweetAlertDialog.OnSweetClickListener confirmListener) {
        show(new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE), title, text, confirmText, confirmListener);
    }

    /**
     * A success or an error dialog with one button.
     */
    public static void myAlertDialog(Activity activity, String title, String text, String confirmText,
                                     SweetAlertDialog.OnSweetClickListener confirmListener, boolean success) {
        // true gives a success dialog and false an error dialog; the text and buttons are the same
        // either way.
        show(new SweetAlertDialog(activity, success ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE),
                title, text, confirmText, confirmListener);
    }

    /**
     * A warning dialog with a confirm and a cancel button.
     */
    public static void myAlertDialog(Activity activity, String title, String text, String confirmText, String cancelText,
                                     SweetAlertDialog.OnSweetClickListener confirmListener,
                                     SweetAlertDialog.OnSweetClickListener cancelListener) {
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
        // The cancel button is set up before show, so it is already there when the dialog opens.
        dialog.setCancelText(cancelText);
        dialog.setCancelClickListener(cancelListener);
        show(dialog, title, text, confirmText, confirmListener);
    }

    /**
     * Every setter runs before dialog.show(), so the dialog never appears half filled.
     */
    private static void show(SweetAlertDialog dialog, String title, String text, String confirmText,
                             SweetAlertDialog.OnSweetClickListener confirmListener) {
        dialog.setTitleText(title);
        dialog.setContentText(text);
        dialog.setConfirmText(confirmText);
        dialog.setConfirmClickListener(confirmListener);
        dialog.show();
    }

    public static Typeface getYekanTypeface(Context context) {
        // Each call makes a new Typeface from the asset, because nothing here is cached.
        return Typeface.createFromAsset(context.getAssets(), Constants.TYPEFACE_YEKAN);
    }

    public static Typeface getTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), Constants.TYPEFACE_IRAN_SANS);
    }

    public static void setOnClick(Activity activity, int id, View.OnClickListener listener) {
        // findViewById returns null when the id is not in the activity's current layout, so the id
        // must belong to the layout already set.
        activity.findViewById(id).setOnClickListener(listener);
    }

    /**
     * Sets the font asset on the text of every tab; call it once the tabs exist.
     */
    public static void changeTabsFont(Activity activity, TabLayout tabLayout, String fontAsset) {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), fontAsset);
        // The TabLayout's first child is treated as the strip that holds one ViewGroup per tab,
        // and the casts depend on that layout.
        ViewGroup tabs = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            // Only the direct TextView children of a tab get the font; icons and other views keep
            // theirs.
            for (int j = 0; j < tab.getChildCount(); j++)
                if (tab.getChildAt(j) instanceof TextView)
                    ((TextView) tab.getChildAt(j)).setTypeface(typeface);
        }
    }
}
