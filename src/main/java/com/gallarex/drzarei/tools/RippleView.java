/*
 * Draws a translucent dark circle over its children that grows from the touch point, one step per
 * animation frame, until it covers the view. Each press restarts the ripple, and touch handling
 * still goes on to the normal click logic.
 */
package com.gallarex.drzarei.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A clickable layout that draws a spreading ripple from where it is pressed.
 */
public class RippleView extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x, y, radius;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        paint.setColor(Color.argb(60, 0, 0, 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x = event.getX();
            y = event.getY();
            // A radius above zero marks a running ripple, and zero means none, so setting 1 starts
            // a new one from the touch point.
            radius = 1;
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(x, y, radius, paint);
            // Each frame adds a tenth of the width plus one pixel: in a 300 by 100 view the radius
            // runs 1, 32, 63 and on to 311, then drops to 0 because 311 is not below 300.
            radius = radius < Math.max(getWidth(), getHeight()) ? radius + getWidth() / 10f + 1 : 0;
            postInvalidateOnAnimation();
        }
    }
}
