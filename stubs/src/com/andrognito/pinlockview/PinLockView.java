// Stand-in for the pinlockview library, which no registry serves: only what the app calls.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

/**
 * A keypad of the digits 0-9 and a delete key that collects a PIN of the set length.
 */
public class PinLockView extends GridLayout {

    private static final String DELETE = "⌫";

    private int pinLength = 4;
    private String pin = "";
    private IndicatorDots indicatorDots;
    private PinLockListener listener;

    /**
     * Builds the keypad as twelve plain buttons in a three-column GridLayout, with an invisible
     * blank key left of 0; the library's PinLockView is instead a RecyclerView whose keys come
     * from an adapter.
     */
    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};
        for (final String key : keys) {
            Button button = new Button(context);
            button.setText(key);
            button.setVisibility(key.isEmpty() ? INVISIBLE : VISIBLE);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    press(key);
                }
            });
            addView(button);
        }
    }

    private void press(String key) {
        if (key.equals(DELETE)) {
            if (pin.isEmpty())
                return;
            pin = pin.substring(0, pin.length() - 1);
        } else if (pin.length() < pinLength) {
            pin += key;
        } else {
            return;
        }
        if (indicatorDots != null)
            indicatorDots.update(pinLength, pin.length());
        if (listener == null)
            return;
        if (pin.isEmpty())
            listener.onEmpty();
        else
            listener.onPinChange(pin.length(), pin);
        if (pin.length() == pinLength)
            listener.onComplete(pin);
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
        indicatorDots.update(pinLength, pin.length());
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void resetPinLockView() {
        pin = "";
        if (indicatorDots != null)
            indicatorDots.update(pinLength, 0);
    }
}
