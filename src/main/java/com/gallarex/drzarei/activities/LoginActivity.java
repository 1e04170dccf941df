/*
 * Signs a user in by phone number and password. The login button first runs a local check, which
 * fills a warning message. It then posts the credentials as JSON and hands the response text to
 * the UserManager singleton. On a successful login, the user's profile fields are saved to shared
 * preferences and the app moves to LockActivity in SET mode. Pressing back leaves for
 * RegisterActivity, and the forgot-password button opens a bottom sheet.
 */
package com.gallarex.drzarei.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.api.APITools;
import com.gallarex.drzarei.fragments.ForgotPasswordBottomSheetFragment;
import com.gallarex.drzarei.models.managers.UserManager;
import com.gallarex.drzarei.security.SecurityMethods;
import com.gallarex.drzarei.tools.Tools;
import com.gallarex.drzarei.tools.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.garleria.api.AsyncWorks;

public class LoginActivity extends AppCompatActivity {

    /**
     * Read both by verification() and by the login click handler, so the checked text and the sent
     * text come from the same widgets.
     */
    private EditText phone, password;
    private Activity activity;
    /**
     * Written only by verification() and shown in the warning view when the check fails; it is
     * empty after a pass.
     */
    private String verifyMessage;
    private TextView warning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Kept so the anonymous listeners and the network callback can pass this activity as a
        // Context and call finish() on it.
        activity = this;

        Button btnLogin = (Button) findViewById(R.id.fragment_login_btn_login);
        btnLogin.setTypeface(UIHelper.getYekanTypeface(getApplicationContext()));
        Button btnForgotPassword = (Button) findViewById(R.id.fragment_login_btn_forgotpassword);
        btnForgotPassword.setTypeface(UIHelper.getYekanTypeface(getApplicationContext()));
        phone = (EditText) findViewById(R.id.fragment_login_et_phonenum);
        password = (EditText) findViewById(R.id.fragment_login_et_password);
        phone.setTypeface(UIHelper.getYekanTypeface(getApplicationContext()));
        password.setTypeface(UIHelper.getYekanTypeface(getApplicationContext()));
        warning = (TextView) findViewById(R.id.fragment_login_tv_warning_messages);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: phone length first, then password. Only the first failing
                // rule's message reaches the warning view.
                if (verification()) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The phone is trimmed here, as in verification(), so the length that was
                        // checked matches the value sent. The password is sent untrimmed.
                        jsonObject.put("mobile", phone.getText().toString().trim());
                        jsonObject.put("password", password.getText().toString());
                    } catch (JSONException j) {
                        j.printStackTrace();
                    }
                    APITools.getInstance().POST(activity, null, "https://www.clinic-app.example/android/api/user/login", jsonObject, new AsyncWorks() {
                        @Override
                        public void preExecute() {

                        }

                        @Override
                        public void postExecute(String result) {
                            // login parses the raw response into the singleton. Everything below
                            // reads its state, so this call must come first.
                            UserManager.getInstance().login(result);
                            // Two separate outcomes: the API call itself failed, or the call
                            // succeeded but did not log the user in. Each shows the server's
                            // message in an alert.
                            if (UserManager.getInstance().isApiSuccess()) {
                                if (UserManager.getInstance().isLoggedIn()) {
                                    Tools.setSharedPreferences(activity, "Token", UserManager.getInstance().getUser().getToken());
                                    Tools.setSharedPreferences(activity, "Name", UserManager.getInstance().getUser().getName());
                                    Tools.setSharedPreferences(activity, "Email", UserManager.getInstance().getUser().getEmail());
                                    Tools.setSharedPreferences(activity, "Address", UserManager.getInstance().getUser().getAddress());
                                    Tools.setSharedPreferences(activity, "Job", UserManager.getInstance().getUser().getJob());
                                    Tools.setSharedPreferences(activity, "PhotoURL", UserManager.getInstance().getUser().getPhotoURL());
                                    Tools.setSharedPreferences(activity, "Phone", UserManager.getInstance().getUser().getPhone());
                                    // Stores the phone number hashed twice, SHA-1 first and then
                                    // SHA-256 over that result, next to the plain copy above.
                                    Tools.setSharedPreferences(activity, "PhoneHashed", SecurityMethods.sha256(SecurityMethods.sha1(UserManager.getInstance().getUser().getPhone()) ));
                                    Tools.setSharedPreferences(activity, "BirthDate", UserManager.getInstance().getUser().getBirthDate());
                                    Tools.setSharedPreferences(activity, "IsDoctor", UserManager.getInstance().getUser().isDoctor());
                                    // Set after every profile field, so the LoggedIn flag is true
                                    // only once the other values have been written.
                                    Tools.setSharedPreferences(activity, "LoggedIn", true);
                                    Intent intent = new Intent(activity, LockActivity.class);
                                    // SET mode is passed to LockActivity, so the lock screen is
                                    // opened for setting a lock rather than unlocking.
                                    intent.putExtra("LockMode", LockMode.SET);
                                    // Finishing before starting the next screen removes the login
                                    // screen from the back stack. The transition override follows
                                    // startActivity so it applies to this switch.
                                    activity.finish();
                                    startActivity(intent);
                                    LoginActivity.this.overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                                } else {
                                    UIHelper.myAlertDialog(activity, "اخطار", UserManager.getInstance().getApiMessage(), "تایید", null);
                                }
                            } else {
                                UIHelper.myAlertDialog(activity, "اخطار", UserManager.getInstance().getApiMessage(), "تایید", null);
                            }
                        }
                    });
                } else {
                    warning.setText(verifyMessage);
                }
            }
        });

        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgotPasswordBottomSheetFragment forgotPasswordDialog = new ForgotPasswordBottomSheetFragment();
                forgotPasswordDialog.show(getSupportFragmentManager(), forgotPasswordDialog.getTag());
            }
        });
    }

    private boolean verification() {
        boolean success = false;
        String mobile = phone.getText().toString().trim();

        // Counts characters, not digits. "0912abc4567" is 11 characters long and passes, while a
        // 10-digit number fails.
        if (mobile.length() == 11) {
            // The password is not trimmed, so a password made only of spaces counts as entered.
            if (!(password.getText().toString().length() == 0)) {
                verifyMessage = "";
                success = true;
            } else {
                verifyMessage = "رمز عبور را وارد کنید";
            }
        } else {
            verifyMessage = "شماره تلفن باید ۱۱ رقم باشد";
        }

        return success;
    }

    @Override
    public void onBackPressed() {
        // Back does not return to any earlier screen. It closes login and opens RegisterActivity
        // instead.
        finish();
        startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
    }
}
