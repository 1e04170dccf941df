// Stand-in for the pinlockview library, which no registry serves: only what the app calls.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per digit of the PIN, filled for each digit entered.
 */
public class IndicatorDots extends View {

    public static class IndicatorType {
        public static final int FILL = 0;
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pinLength = 4;
    private int entered;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
    }

    /**
     * The type is ignored here and always draws filled dots, unlike the library, which changes how
     * the dots show.
     */
    public void setIndicatorType(int type) {
        invalidate();
    }

    void update(int pinLength, int entered) {
        this.pinLength = pinLength;
        this.entered = entered;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float start = getWidth() / 2f - (pinLength - 1) * radius * 1.5f;
        for (int i = 0; i < pinLength; i++) {
            paint.setStyle(i < entered ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(start + i * radius * 3, getHeight() / 2f, radius, paint);
        }
    }
}
