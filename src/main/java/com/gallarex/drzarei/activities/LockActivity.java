/*
 * Shows a four-digit PIN pad whose behaviour depends on the LockMode passed in the "LockMode"
 * intent extra. In SET mode the PIN is entered twice, and if both entries match, its SHA-1 hash is
 * stored under "Pin" before MainActivity opens. In LOCK and NOTIFICATION modes the hash of the
 * entered PIN is compared with the stored one. A match opens MainActivity, or ChatActivity for
 * NOTIFICATION, and a wrong entry shows a message and clears the pad.
 */
package com.gallarex.drzarei.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.gallarex.drzarei.R;
import com.gallarex.drzarei.security.SecurityMethods;
import com.gallarex.drzarei.tools.Tools;

public class LockActivity extends AppCompatActivity {

    private LockMode lockMode;

    private TextView message;
    private PinLockView mPinLockView;
    private IndicatorDots mIndicatorDots;

    private Activity activity;

    /**
     * Holds the first entry in SET mode; it stays empty until that entry is made.
     */
    private String password;
    private String repeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock);

        activity = this;

        // This is null if the extra is missing; then no message is set and onComplete matches no
        // branch, so entries do nothing.
        lockMode = (LockMode) getIntent().getSerializableExtra("LockMode");

        message = (TextView) findViewById(R.id.activity_lock_tv_message);

        if (lockMode == LockMode.LOCK) {

            message.setText("برای ورود رمز عبور خود را وارد کنید");

        } else if (lockMode == LockMode.SET) {

            message.setText("تعیین رمز عبور");
        }

        password = "";
        repeat = "";

        // init PIN Lock View
        mPinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
        // Four digits; onComplete is called once all four have been entered.
        mPinLockView.setPinLength(4);
        mIndicatorDots = (IndicatorDots) findViewById(R.id.indicator_dots);
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(mPinLockListener);
        mIndicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FILL);
    }

    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {

            if (lockMode == LockMode.SET) {

                // A completed PIN is never empty, so an empty password marks the first of the two
                // entries.
                if (password.equals("")) {

                    password = pin;

                    message.setText("تکرار رمز عبور");
                    mPinLockView.resetPinLockView();

                } else {

                    repeat = pin;

                    if (password.equals(repeat)) {

                        // Stores only the SHA-1 hash, which the LOCK and NOTIFICATION branch
                        // compares against.
                        Tools.setSharedPreferences(activity, "Pin", SecurityMethods.sha1(password));

                        finish();
                        startActivity(new Intent(activity, MainActivity.class));

                    } else {

                        // Both entries are cleared so the user starts again from the first entry.
                        repeat = "";
                        password = "";

                        message.setText("رمز عبور و تکرار آن یکی نیستند، دوباره سعی کنید");
                        mPinLockView.resetPinLockView();

                    }

                }

            } else if (lockMode == LockMode.LOCK || lockMode == LockMode.NOTIFICATION) {

                // Hashes the entry the same way it was hashed when set, so the same four digits
                // produce the same stored value.
                if (SecurityMethods.sha1(pin).equals(Tools.getStringSharedPreferences(activity, "Pin"))) {

                    if (lockMode == LockMode.NOTIFICATION) {

                        finish();
                        Intent intent = new Intent(activity, ChatActivity.class);
                        // Passes on the contact token and notification flag this screen received,
                        // with the flag defaulting to false.
                        intent.putExtra("KEY_CONTACT_TOKEN",
                                getIntent().getStringExtra("KEY_CONTACT_TOKEN"));
                        intent.putExtra("notification",
                                getIntent().getBooleanExtra("notification", false));
                        startActivity(intent);

                    } else {

                        finish();
                        startActivity(new Intent(activity, MainActivity.class));
                    }

                } else {

                    message.setText("رمز عبور اشتباه است، دوباره سعی کنید");
                    // Clears the dots so the user can enter the PIN again.
                    mPinLockView.resetPinLockView();
                }


            }

        }

        @Override
        public void onEmpty() {
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {

        }
    };

}
