/*
 * Shows an about screen with a collapsing toolbar, a floating button that opens the website
 * address from the string resources, a back image and the installed app version.
 */
package com.gallarex.drzarei.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.tools.Tools;
import com.gallarex.drzarei.tools.UIHelper;

public class HoonamAboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hoonam_about);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_hoonam_about);
        setSupportActionBar(toolbar);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout_hoonam_about);
        // Both the expanded and the collapsed title need the typeface, since the layout switches
        // between them while it scrolls.
        collapsingToolbarLayout.setExpandedTitleTypeface(UIHelper.getTypeface(getApplicationContext()));
        collapsingToolbarLayout.setCollapsedTitleTypeface(UIHelper.getTypeface(getApplicationContext()));


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_hoonam_about);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_VIEW with the parsed website string lets the system pick an app that can
                // open it.
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.website)));
                startActivity(browse);
            }
        });


        UIHelper.setOnClick(this, R.id.activity_hoonam_about_img_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView textView = (TextView) findViewById(R.id.fragment_grid_tv_version);

        try {
            // Reads this package's versionName; for example, a versionName of 1.2 is shown as "v
            // 1.2".
            textView.setText("v " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);

        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package, so the checked exception is only printed,
            // and the text keeps whatever the layout set.
            e.printStackTrace();
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the exit animation after the default back handling.
        overridePendingTransition(R.anim.transitionoff,R.anim.transitionon);
    }


    @Override
    protected void onResume() {

        super.onResume();

        // The notification flag is false while this screen is visible and true after it pauses.
        Tools.setSharedPreferences(this, "notification", false);
    }

    @Override
    protected void onPause() {

        super.onPause();

        Tools.setSharedPreferences(this, "notification", true);
    }

}
