/*
 * Sets the IranSans typeface on itself when built from a layout, loading a fresh copy of the font
 * asset through UIHelper each time.
 */
package com.gallarex.drzarei.tools;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView in the IranSans font.
 */
public class IranSansTextView extends AppCompatTextView {

    public IranSansTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(UIHelper.getTypeface(context));
    }
}
