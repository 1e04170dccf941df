/*
 * Builds a three-page vertical intro, giving each page its own colours, image, title and text
 * resource, and then configures the skip, next and done controls. Skipping and finishing behave
 * the same way: both store INTRO as true in shared preferences, close the intro and open
 * GuestActivity, so the stored flag records that the intro was seen. The back key is ignored, so
 * skip and done are the in-app ways forward.
 */
package com.gallarex.drzarei.activities;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.tools.Tools;
import com.gallarex.drzarei.tools.UIHelper;
import com.gallarex.drzarei.tools.verticalintro.VerticalIntro;
import com.gallarex.drzarei.tools.verticalintro.VerticalIntroItem;

public class IntroActivity extends VerticalIntro {

    @Override
    protected void init() {

        // Pages appear in the order they are added, and each one sets its text colours and skip
        // indicator to match its own background.
        addIntroItem(new VerticalIntroItem.Builder()
                        .backgroundColor(R.color.back_page1)
                        .image(R.drawable.image_intro_page1)
                        .title("عمل‌های انجام شده")
                        .text(getResources().getString(R.string.donesurgeries_intro))
                        .textSize(15)
                        .titleSize(18)
                        .textColor(R.color.textcolor_page1)
                        .titleColor(R.color.textcolor_page1)
                        .nextTextColor(R.color.textcolor_next_intro_page1)
                        .skipDrawableSet(R.drawable.dark_circle)
                        .build()
        );


        addIntroItem(new VerticalIntroItem.Builder()
                        .backgroundColor(R.color.back_page2)
                        .image(R.drawable.image_intro_page4)
                        .title("گفتگو")
                        .text(getResources().getString(R.string.chat_intro))
                        .textColor(R.color.textcolor_page2)
                        .titleColor(R.color.textcolor_page2)
                        .textSize(15)
                        .titleSize(18)
                        .nextTextColor(R.color.textcolor_next_intro_page2)
                        .skipDrawableSet(R.drawable.circle)
                        .build()
        );

        addIntroItem(new VerticalIntroItem.Builder()
                        .backgroundColor(R.color.back_page3)
                        .image(R.drawable.image_intro_page3)
                        .title("پرونده سلامت")
                        .text(getResources().getString(R.string.healthdoc_intro))
                        .textColor(R.color.textcolor_page3)
                        .titleColor(R.color.textcolor_page3)
                        .textSize(15)
                        .titleSize(18)
                        .nextTextColor(R.color.textcolor_next_intro_page3)
                        .skipDrawableSet(R.drawable.dark_circle)
                        .build()
        );


        // Turns on the skip control and sets its colour, the button labels from string resources,
        // a vibration intensity of 20 and the typeface from UIHelper.getYekanTypeface.
        setSkipEnabled(true);
        setSkipColor(R.color.skip_color);
        setNextText(getResources().getString(R.string.next_intro));
        setDoneText(getResources().getString(R.string.done_intro));
        setSkipText(getResources().getString(R.string.skip_intro));
        setVibrateIntensity(20);
        setCustomTypeFace(UIHelper.getYekanTypeface(getApplicationContext()));


    }

    @Override
    protected Integer setLastItemBottomViewColor() {
        // Colour for the bottom view on the last page; it reuses the second page's background
        // colour.
        return R.color.back_page2;
    }

    @Override
    protected void onSkipPressed(View currentItem) {

        // Records the intro as seen before leaving.
        Tools.setSharedPreferences(this, "INTRO", true);

        // Finishing first removes the intro from the back stack, so pressing back in GuestActivity
        // does not return here.
        finish();
        Intent intent = new Intent(this, GuestActivity.class);

        startActivity(intent);
    }

    @Override
    protected void onFragmentChanged(int position) {
        // Logs each page position at error level and takes no other action.
        Log.e("onFragmentChanged ", "" + position);

    }

    @Override
    protected void onDonePressed() {

        // Same steps as onSkipPressed, so finishing and skipping end in the same state.
        Tools.setSharedPreferences(this, "INTRO", true);

        finish();

        Intent intent = new Intent(this, GuestActivity.class);

        startActivity(intent);

    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The notification flag is false while the intro is visible and true after it pauses.
        Tools.setSharedPreferences(this, "notification", false);
    }

    @Override
    protected void onPause() {

        super.onPause();

        Tools.setSharedPreferences(this, "notification", true);
    }

}
