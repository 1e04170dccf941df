/*
 * Shows a bottom sheet that asks for an email address and posts it to a password-reset endpoint.
 * setupDialog inflates the layout and wires the close button to dismiss the dialog and the confirm
 * button to send the request. It then installs the view as the dialog's content. The JSON reply
 * decides the outcome: a true status closes the sheet and shows a confirmation, a false status
 * shows the server's message, and a reply that cannot be read shows a connection error.
 */
package com.gallarex.drzarei.fragments;

import android.app.Dialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.api.APITools;
import com.gallarex.drzarei.tools.Tools;
import com.gallarex.drzarei.tools.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.garleria.api.AsyncWorks;

public class ForgotPasswordBottomSheetFragment extends BottomSheetDialogFragment {

    private final String forgotPassword = "forgotPassword";

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(), R.layout.layout_forgot_password, null);

        // Declared final so the click listener below can read the typed address.
        final EditText email = (EditText) contentView.findViewById(R.id.layout_forgot_password_edittext_email);
        email.setTypeface(UIHelper.getYekanTypeface(getContext()));

        Button btn_close = (Button) contentView.findViewById(R.id.layout_forgot_password_btn_close);
        btn_close.setTypeface(UIHelper.getYekanTypeface(getContext()));

        View btn_confirm = contentView.findViewById(R.id.layout_forgot_password_btn_confirm);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("email", Tools.getEnglishNumber(email.getText().toString()));
                } catch (JSONException j) {
                    j.printStackTrace();
                }

                // Nothing is shown while the request runs, because preExecute is empty;
                // postExecute receives the raw response text.
                APITools.getInstance().POST(getActivity(), null, "http://www.clinic.example/android/api/email/reset/password", jsonObject, new AsyncWorks() {
                    @Override
                    public void preExecute() {

                    }

                    @Override
                    public void postExecute(String response) {
                        try {
                            JSONObject responseJson = new JSONObject(response);

                            // getBoolean throws when "status" is missing; the catch below then
                            // tells the user the request failed.
                            final boolean status = responseJson.getBoolean("status");

                            if (status) {
                                // The sheet is dismissed before the alert opens, so only the
                                // confirmation stays on screen.
                                dialog.dismiss();
                                UIHelper.myAlertDialog(getActivity(), "فراموشی رمز عبور", "برای تغییر رمز عبور خود لطفا به ایمیل خود مراجعه کنید و بر روی لینک تغییر رمز کلیک کنید", "باشه", null, true);

                            } else {
                                // The server's "message" text is shown as it is; if that field is
                                // missing, getString throws and the catch shows the connection
                                // error instead.
                                UIHelper.myAlertDialog(getActivity(), "اخطار", responseJson.getString("message"), "تایید", null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            UIHelper.myAlertDialog(getActivity(), "اخطار", "ارتباط اینترنت دچار اشکال است", "تایید", null);
                        }

                    }
                });

            }
        });

        // The dialog gets its content only here, after both listeners are in place.
        dialog.setContentView(contentView);
    }
}
