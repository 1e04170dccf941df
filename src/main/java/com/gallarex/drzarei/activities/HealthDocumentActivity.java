/*
 * Runs a two-step stepper that edits health document data held by the HealthManager singleton.
 * When the steps are finished, it sends that data to the server according to the current
 * HealthDocumentMode. CREATE always posts the temporary JSON, while EDIT posts only when the
 * manager reports a change and otherwise just confirms and closes. A successful reply commits the
 * temporary data and sets the saved flag, which onDestroy reads to decide whether to discard the
 * unsaved temporary data. The mode must be set before this screen opens, because onDestroy resets
 * it to NOT_SET.
 */
package com.gallarex.drzarei.activities;

import android.app.Activity;
import android.os.Bundle;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.fcannizzaro.materialstepper.style.DotStepper;
import com.gallarex.drzarei.R;
import com.gallarex.drzarei.api.APITools;
import com.gallarex.drzarei.fragments.HealthDocumentStep1Fragment;
import com.gallarex.drzarei.fragments.HealthDocumentStep2Fragment;
import com.gallarex.drzarei.models.managers.HealthManager;
import com.gallarex.drzarei.tools.Tools;
import com.gallarex.drzarei.tools.UIHelper;

import org.garleria.api.AsyncWorks;

public class HealthDocumentActivity extends DotStepper {

    /**
     * Holds this activity so that the anonymous callbacks below, where this means the callback
     * object, can pass it to the dialogs.
     */
    private Activity activity;

    /**
     * Set true only after the server accepts a create or edit; onDestroy keeps the temporary data
     * only when it is true.
     */
    private boolean saved ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        saved = false;

        activity = this;

        setErrorTimeout(1500);
        // Steps are added before super.onCreate runs, in the order they are shown: step 1, then
        // step 2.
        addStep(new HealthDocumentStep1Fragment());
        addStep(new HealthDocumentStep2Fragment());
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onComplete() {

        // Only CREATE and EDIT are handled; in SHOW or NOT_SET, finishing the stepper does
        // nothing.
        switch (HealthManager.getInstance().getHealthDocumentMode()) {
            case CREATE:

                // Posts the manager's temporary JSON to the create endpoint; the reply arrives in
                // postExecute.
                APITools.getInstance().POST(this, null, "https://www.clinic-app.example/android/api/health/create",
                        HealthManager.getInstance().getTempHealthJSON(), new AsyncWorks() {
                            @Override
                            public void preExecute() {

                            }

                            @Override
                            public void postExecute(String s) {

                                // Parses the reply into the manager first, since every check and
                                // message below reads the state this call leaves there.
                                HealthManager.getInstance().createEditParser(s);

                                // There are two levels of failure: isApiSuccess is false for the
                                // request as a whole, and isCreateEditSuccess is false for the
                                // create itself. Either one shows the server message as a warning
                                // and keeps the stepper open so the user can try again.
                                if (HealthManager.getInstance().isApiSuccess()) {

                                    if (HealthManager.getInstance().isCreateEditSuccess()) {

                                        // Commits the temporary data and records through
                                        // setHealthDocumentGot that the document is now present.
                                        HealthManager.getInstance().saveTemp();

                                        HealthManager.getInstance().setHealthDocumentGot(true);

                                        // Set before the dialog so that the onBackPressed from its
                                        // button, which may close the activity and reach
                                        // onDestroy, finds saved true and does not clear the
                                        // committed data.
                                        saved = true;

                                        UIHelper.myAlertDialog(activity, "اطلاعات", HealthManager.getInstance().getApiMessage(), "تایید",
                                                new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                                                        sweetAlertDialog.dismiss();
                                                        // Leaves the screen with the custom transition once
                                                        // the user confirms the success message.
                                                        onBackPressed();

                                                    }
                                                }, true);

                                    } else {

                                        UIHelper.myAlertDialog(activity, "اخطار", HealthManager.getInstance().getApiMessage(), "تایید",
                                                new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                                                        sweetAlertDialog.dismiss();

                                                    }
                                                });
                                    }

                                } else {

                                    UIHelper.myAlertDialog(activity, "اخطار", HealthManager.getInstance().getApiMessage(), "تایید",
                                            new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {

                                                    sweetAlertDialog.dismiss();

                                                }
                                            });
                                }
                            }
                        });

                break;
            case EDIT:

                // With no change there is nothing to send. The user still gets a fixed
                // confirmation and the screen closes, while saved stays false, so onDestroy clears
                // the unused temporary data.
                if (HealthManager.getInstance().isChanged()) {

                    APITools.getInstance().POST(this, null, "https://www.clinic-app.example/android/api/health/edit",
                            HealthManager.getInstance().getTempHealthJSON(), new AsyncWorks() {
                                @Override
                                public void preExecute() {

                                }

                                @Override
                                public void postExecute(String s) {


                                    // Same handling as the CREATE branch, but the data was posted
                                    // to the edit endpoint.
                                    HealthManager.getInstance().createEditParser(s);

                                    if (HealthManager.getInstance().isApiSuccess()) {

                                        if (HealthManager.getInstance().isCreateEditSuccess()) {

                                            HealthManager.getInstance().saveTemp();

                                            HealthManager.getInstance().setHealthDocumentGot(true);

                                            saved = true;

                                            UIHelper.myAlertDialog(activity, "اطلاعات", HealthManager.getInstance().getApiMessage(), "تایید",
                                                    new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                                                            sweetAlertDialog.dismiss();
                                                            onBackPressed();

                                                        }
                                                    }, true);

                                        } else {

                                            UIHelper.myAlertDialog(activity, "اخطار", HealthManager.getInstance().getApiMessage(), "تایید",
                                                    new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                                                            sweetAlertDialog.dismiss();

                                                        }
                                                    });
                                        }

                                    } else {

                                        UIHelper.myAlertDialog(activity, "اخطار", HealthManager.getInstance().getApiMessage(), "تایید",
                                                new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                                                        sweetAlertDialog.dismiss();

                                                    }
                                                });
                                    }

                                }
                            });

                } else {

                    // A fixed local message is used instead of a server message, because no
                    // request was made.
                    UIHelper.myAlertDialog(activity, "اطلاعات", "اطلاعات به درستی ذخیره شد", "تایید",
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {

                                    sweetAlertDialog.dismiss();
                                    onBackPressed();
                                }
                            }, true);

                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Discards the temporary data unless a create or edit succeeded, so leaving the stepper
        // early does not keep half-entered values in the manager.
        if(!saved){
            HealthManager.getInstance().clearTemp();

        }

        // Always reset here, so the next opener must set a mode again; otherwise onComplete would
        // reach no case and do nothing.
        HealthManager.getInstance().setHealthDocumentMode(HealthDocumentMode.NOT_SET);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the app's exit animation after the default back handling.
        overridePendingTransition(R.anim.transitionoff,R.anim.transitionon);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The shared "notification" flag is written false while this screen is in the foreground
        // and true again on pause, the same pattern the other activities here use.
        Tools.setSharedPreferences(this, "notification", false);
    }

    @Override
    protected void onPause() {

        super.onPause();

        Tools.setSharedPreferences(this, "notification", true);
    }
}
