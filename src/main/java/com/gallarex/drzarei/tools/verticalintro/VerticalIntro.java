/*
 * An abstract intro activity that shows one item at a time in a single item view. onCreate finds
 * the views, calls the subclass's init() so that it can add items and settings, wires next and
 * skip, and shows item 0. show() repaints every view from the chosen item, vibrates and calls
 * onFragmentChanged only when the position really changes, and slides the item view up. Next moves
 * forward until the last item, where it calls onDonePressed instead, and skip passes the item view
 * to onSkipPressed.
 */
package com.gallarex.drzarei.tools.verticalintro;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarex.drzarei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An intro that shows its items one at a time, each sliding up into place, with a next button
 * and an optional skip button. Subclasses add the items and settings in init().
 */
public abstract class VerticalIntro extends AppCompatActivity {

    /**
     * Items in display order, indexed by position. init() must add at least one, or show(0) fails
     * on items.get.
     */
    private final List<VerticalIntroItem> items = new ArrayList<>();
    /**
     * position starts at 0, so the first show(0) counts as no change: there is no vibration and no
     * onFragmentChanged.
     */
    private int position;
    private boolean skipEnabled;
    private int skipColor;
    private String nextText, doneText, skipText;
    private int vibrateIntensity;
    private Typeface typeface;

    private View itemView;
    private ImageView image;
    private TextView title, text;
    private Button next, skip;

    protected abstract void init();

    protected abstract Integer setLastItemBottomViewColor();

    protected abstract void onSkipPressed(View currentItem);

    protected abstract void onFragmentChanged(int position);

    protected abstract void onDonePressed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_intro);
        itemView = findViewById(R.id.vertical_intro_item);
        image = (ImageView) findViewById(R.id.vertical_intro_img);
        title = (TextView) findViewById(R.id.vertical_intro_tv_title);
        text = (TextView) findViewById(R.id.vertical_intro_tv_text);
        next = (Button) findViewById(R.id.vertical_intro_btn_next);
        skip = (Button) findViewById(R.id.vertical_intro_btn_skip);
        // init() runs after the views are found and before the skip setup below, which reads the
        // skipEnabled, skipText and skipColor that init sets.
        init();
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three items, next on index 2 calls onDonePressed; on indexes 0 and 1 it
                // shows the next one.
                if (position == items.size() - 1)
                    onDonePressed();
                else
                    show(position + 1);
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipPressed(itemView);
            }
        });
        skip.setVisibility(skipEnabled ? View.VISIBLE : View.GONE);
        skip.setText(skipText);
        // skipColor is a colour resource id, so init must set it: left at 0 it names no resource
        // and getColor throws.
        skip.setTextColor(ContextCompat.getColor(this, skipColor));
        show(0);
    }

    private void show(int newPosition) {
        // vibrateIntensity goes to Vibrator.vibrate as a duration in milliseconds.
        if (newPosition != position) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(vibrateIntensity);
            onFragmentChanged(newPosition);
        }
        position = newPosition;
        VerticalIntroItem item = items.get(position);
        itemView.setBackgroundColor(ContextCompat.getColor(this, item.backgroundColor));
        image.setImageResource(item.image);
        title.setText(item.title);
        title.setTextSize(item.titleSize);
        title.setTextColor(ContextCompat.getColor(this, item.titleColor));
        text.setText(item.text);
        text.setTextSize(item.textSize);
        text.setTextColor(ContextCompat.getColor(this, item.textColor));
        // With no custom typeface set, the views keep the fonts from the layout.
        if (typeface != null) {
            title.setTypeface(typeface);
            text.setTypeface(typeface);
            next.setTypeface(typeface);
            skip.setTypeface(typeface);
        }
        // On the last item the button shows doneText and the bottom strip uses
        // setLastItemBottomViewColor(); on any other item they use nextText and the item's own
        // background.
        boolean last = position == items.size() - 1;
        next.setText(last ? doneText : nextText);
        next.setTextColor(ContextCompat.getColor(this, item.nextTextColor));
        skip.setBackgroundResource(item.skipDrawable);
        // The Integer from setLastItemBottomViewColor() is unboxed here, so on the last item it
        // must be a colour resource id and not null.
        findViewById(R.id.vertical_intro_bottom).setBackgroundColor(ContextCompat.getColor(this,
                last ? setLastItemBottomViewColor() : item.backgroundColor));
        // The Y offset goes from one full view height below to zero, so the item rises into place
        // over 300 ms.
        Animation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slideUp.setDuration(300);
        itemView.startAnimation(slideUp);
    }

    /**
     * Called from init(); items appear in the order they are added.
     */
    protected void addIntroItem(VerticalIntroItem item) {
        items.add(item);
    }

    protected void setSkipEnabled(boolean skipEnabled) {
        this.skipEnabled = skipEnabled;
    }

    protected void setSkipColor(int skipColor) {
        this.skipColor = skipColor;
    }

    protected void setNextText(String nextText) {
        this.nextText = nextText;
    }

    protected void setDoneText(String doneText) {
        this.doneText = doneText;
    }

    protected void setSkipText(String skipText) {
        this.skipText = skipText;
    }

    /**
     * The value is in milliseconds; 0 asks for no vibration time.
     */
    protected void setVibrateIntensity(int vibrateIntensity) {
        this.vibrateIntensity = vibrateIntensity;
    }

    protected void setCustomTypeFace(Typeface typeface) {
        this.typeface = typeface;
    }
}
