package com.gallarex.drzarei.tirdad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper that draws one dot per picture along its bottom, the shown one in the current
 * paint and the others in the normal paint.
 */
public class Custom_ViewFlipper extends ViewFlipper {

    private Paint paintCurrent = new Paint();
    private Paint paintNormal = new Paint();

    public Custom_ViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaintCurrent(Paint paintCurrent) {
        this.paintCurrent = paintCurrent;
    }

    public void setPaintNormal(Paint paintNormal) {
        this.paintNormal = paintNormal;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the dots sit on top of the picture.
        super.dispatchDraw(canvas);
        // 4 dp converted to pixels.
        float radius = getResources().getDisplayMetrics().density * 4;
        // Dot centres are 3 radii apart, centred on the width. For example, 3 pictures with an 8
        // px radius put the dots at w/2 - 24, w/2 and w/2 + 24.
        float start = getWidth() / 2f - (getChildCount() - 1) * radius * 1.5f;
        for (int i = 0; i < getChildCount(); i++)
            canvas.drawCircle(start + i * radius * 3, getHeight() - radius * 3, radius,
                    i == getDisplayedChild() ? paintCurrent : paintNormal);
    }
}
