/*
 * Shows one item of a knowing category as a detail page: its title, its description and two photos
 * in a swipeable Custom_ViewFlipper. Every field is read from Khowing_level2.list at the static
 * index KnowingAdabter_level2.pos. Touches on the flipper go to a GestureDetector, whose
 * CustomGestureDetector turns a horizontal fling into showNext or showPrevious with matching slide
 * animations.
 */
package com.gallarex.drzarei.tirdad;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.flaviofaria.kenburnsview.RandomTransitionGenerator;
import com.gallarex.drzarei.R;
import com.gallarex.drzarei.tirdad.Adabters.KnowingAdabter_level2;
import com.gallarex.drzarei.tools.CustomTextView;
import com.gallarex.drzarei.tools.IranSansTextView;
import com.squareup.picasso.Picasso;

public class Knowing_Item_Activity extends AppCompatActivity {

    Button nextImageButton;
    CustomTextView customTextView;
    Custom_ViewFlipper viewFlipper;
    ImageView imgback;
    ImageView imgflipper1, imgflipper2, imgflipper3;

    IranSansTextView iranSansTextView;

    GestureDetector mGestureDetector;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowing_item_);
        customTextView = (CustomTextView) findViewById(R.id.toolbar_txt);
        iranSansTextView = (IranSansTextView) findViewById(R.id.txt_content);
        // Title, description and both photos all come from the same static list entry, so
        // Khowing_level2.list and KnowingAdabter_level2.pos must not change while this runs. A
        // process restarted straight into this screen has no list: the screen closes instead.
        if (Khowing_level2.list == null) {
            finish();
            return;
        }
        // For example, pos 0 shows the first item of the category opened on the previous screen. A
        // pos past the list's end throws here.
        customTextView.setText(Khowing_level2.list.get(KnowingAdabter_level2.pos).getTitle());
        iranSansTextView.setText(Khowing_level2.list.get(KnowingAdabter_level2.pos).getDescription());

        imgflipper1 = (ImageView) findViewById(R.id.imgflip1);

        imgflipper2 = (ImageView) findViewById(R.id.imgflip2);
        imgback = (ImageView) findViewById(R.id.activity_medical_documents_img_back);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Picasso loads both photos in the background, so the flipper can be swiped before they
        // appear.
        Picasso.with(this).load(Khowing_level2.list.get(KnowingAdabter_level2.pos).getPhoto1()).into(imgflipper1);
        Picasso.with(this).load(Khowing_level2.list.get(KnowingAdabter_level2.pos).getPhoto2()).into(imgflipper2);


        viewFlipper = (Custom_ViewFlipper) findViewById(R.id.vf);


        RandomTransitionGenerator generator = new RandomTransitionGenerator(3000, new
                FastOutLinearInInterpolator());

        Paint mPaintCurrent = new Paint();
        mPaintCurrent.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
        viewFlipper.setPaintCurrent(mPaintCurrent);

        Paint mPaintNormal = new Paint();
        mPaintNormal.setColor(ContextCompat.getColor(this, android.R.color.white));
        viewFlipper.setPaintNormal(mPaintNormal);


        CustomGestureDetector customGestureDetector = new CustomGestureDetector();
        mGestureDetector = new GestureDetector(this, customGestureDetector);

        // Every event is passed to the detector and true is returned, so the flipper keeps getting
        // the rest of the gesture after ACTION_DOWN. Returning false would cut off the later MOVE
        // and UP events, and no fling would ever be detected.
        viewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });


    }


    /**
     * Only onFling is overridden; the other gestures keep SimpleOnGestureListener's defaults,
     * which do nothing.
     */
    class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            // e1 is where the gesture began and e2 where it ended. For example, a start at x=300
            // ending at x=100 moves left and shows the next photo with the left animations. A
            // start at 100 ending at 300 shows the previous photo with the right animations. Equal
            // x values change nothing, and speed is not checked.
            if (e1.getX() > e2.getX()) {
                viewFlipper.setInAnimation(Knowing_Item_Activity.this, R.anim.left_in);
                viewFlipper.setOutAnimation(Knowing_Item_Activity.this, R.anim.left_out);
                viewFlipper.showNext();
            } else if (e1.getX() < e2.getX()) {
                viewFlipper.setInAnimation(Knowing_Item_Activity.this, R.anim.right_in);
                viewFlipper.setOutAnimation(Knowing_Item_Activity.this, R.anim.right_out);
                viewFlipper.showPrevious();
            }

            // Resets the animations to the left pair after every fling, so a later page change
            // made without a fling slides the way a forward swipe does.
            viewFlipper.setInAnimation(Knowing_Item_Activity.this, R.anim.left_in);
            viewFlipper.setOutAnimation(Knowing_Item_Activity.this, R.anim.left_out);

            // The superclass returns false, so the fling is reported as unhandled; the touch
            // listener returns true regardless.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
