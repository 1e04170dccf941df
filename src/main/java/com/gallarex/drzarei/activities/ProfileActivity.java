/*
 * Fills the profile screen once, from the User held by UserManager. Picasso loads the photo into a
 * circular image, and the text fields are copied into their views as stored. Back, from the button
 * or the system key, closes the screen with a custom transition. The "notification" preference is
 * false while the screen is resumed and true after it pauses.
 */
package com.gallarex.drzarei.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.models.User;
import com.gallarex.drzarei.models.managers.UserManager;
import com.gallarex.drzarei.tools.CircleImageView;
import com.gallarex.drzarei.tools.Tools;
import com.gallarex.drzarei.tools.UIHelper;
import com.squareup.picasso.Picasso;

/**
 * The logged-in user's profile.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // The user is read only here, so later changes to it show only when the screen is created
        // again; getUser must not return null, since every field is read at once.
        User user = UserManager.getInstance().getUser();
        // The avatar placeholder shows until Picasso has loaded the photo into the view.
        Picasso.with(this).load(user.getPhotoURL()).placeholder(R.drawable.avatar_without_plus)
                .into((CircleImageView) findViewById(R.id.activity_profile_img));
        ((TextView) findViewById(R.id.activity_profile_tv_name)).setText(user.getName());
        ((TextView) findViewById(R.id.activity_profile_tv_phone)).setText(user.getPhone());
        ((TextView) findViewById(R.id.activity_profile_tv_email)).setText(user.getEmail());
        ((TextView) findViewById(R.id.activity_profile_tv_job)).setText(user.getJob());
        ((TextView) findViewById(R.id.activity_profile_tv_address)).setText(user.getAddress());
        ((TextView) findViewById(R.id.activity_profile_tv_birth_date)).setText(user.getBirthDate());

        UIHelper.setOnClick(this, R.id.activity_profile_img_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The animation is overridden right after finishing, so it replaces the default exit
        // transition.
        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared whenever this screen comes to the front and restored in onPause below.
        Tools.setSharedPreferences(this, "notification", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Tools.setSharedPreferences(this, "notification", true);
    }
}
