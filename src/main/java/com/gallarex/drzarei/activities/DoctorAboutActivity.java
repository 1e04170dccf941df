/*
 * Shows the doctor's photo and one text line per resume from ResumesManager. If the manager
 * already holds resumes they show at once; otherwise a GET to API_GET_RESUMES fills it, and then
 * either the resumes show or an alert carrying the API's message appears and confirming it leaves
 * the screen. While the screen is visible, the notification preference is false.
 */
package com.gallarex.drzarei.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.api.APITools;
import com.gallarex.drzarei.models.Resume;
import com.gallarex.drzarei.models.managers.ResumesManager;
import com.gallarex.drzarei.tools.Constants;
import com.gallarex.drzarei.tools.Tools;
import com.gallarex.drzarei.tools.UIHelper;
import com.squareup.picasso.Picasso;

import org.garleria.api.AsyncWorks;

/**
 * The doctor's picture and resume, fetched once and then kept in ResumesManager.
 */
public class DoctorAboutActivity extends AppCompatActivity {

    /**
     * Kept so the anonymous callbacks can use this activity.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_about);

        activity = this;

        // Resumes already held from an earlier fetch skip the request.
        if (ResumesManager.getInstance().isResumesGot()) {
            showResumes();
        } else {
            APITools.getInstance().GET(activity, null, Constants.API_GET_RESUMES, new AsyncWorks() {
                @Override
                public void preExecute() {

                }

                @Override
                public void postExecute(String result) {
                    // The reply is parsed into the shared manager first; showing then needs both a
                    // successful API result and resumes.
                    ResumesManager.getInstance().getResumesFromServer(result);
                    if (ResumesManager.getInstance().isApiSuccess() && ResumesManager.getInstance().isResumesGot()) {
                        showResumes();
                    } else {
                        UIHelper.myAlertDialog(activity, "اخطار", ResumesManager.getInstance().getApiMessage(), "تایید", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The alert is dismissed before going back, so leaving the screen
                                // follows the confirmation.
                                sweetAlertDialog.dismissWithAnimation();
                                activity.onBackPressed();
                            }
                        });
                    }
                }
            });
        }

        UIHelper.setOnClick(this, R.id.activity_doctor_about_img_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showResumes() {
        // Picasso loads the photo URL into the image view asynchronously.
        Picasso.with(activity).load(ResumesManager.getInstance().getPhotoURL())
                .into((ImageView) findViewById(R.id.activity_doctor_about_img_doctor));
        LinearLayout resumes = (LinearLayout) findViewById(R.id.activity_doctor_about_ll_resumes);
        // Each resume's description becomes a new TextView appended to the layout; showResumes
        // runs once per onCreate through either branch.
        for (Resume resume : ResumesManager.getInstance().getResumes()) {
            TextView textView = new TextView(activity);
            textView.setText(resume.getDescription());
            textView.setTypeface(UIHelper.getTypeface(activity));
            resumes.addView(textView);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after super.onBackPressed() has finished the activity.
        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set false while visible and restored to true in onPause.
        Tools.setSharedPreferences(this, "notification", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Tools.setSharedPreferences(this, "notification", true);
    }
}
