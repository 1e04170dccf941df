/*
 * Lists the medical documents held by MedicalsManager and requests them from the server only when
 * the manager has none yet. The POST carries the user's token JSON, and its reply is handed to
 * MedicalsManager to parse. The list is shown only when the API reported success and documents
 * were got; otherwise an alert shows the API message, and confirming it leaves the screen. Tapping
 * a row toggles its folding cell and tells the adapter which position flipped. The "notification"
 * preference is false while resumed and true after pause.
 */
package com.gallarex.drzarei.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.adapters.MedicalAdapter;
import com.gallarex.drzarei.api.APITools;
import com.gallarex.drzarei.models.managers.MedicalsManager;
import com.gallarex.drzarei.models.managers.UserManager;
import com.gallarex.drzarei.tools.Constants;
import com.gallarex.drzarei.tools.Tools;
import com.gallarex.drzarei.tools.UIHelper;
import com.ramotion.foldingcell.FoldingCell;

import org.garleria.api.AsyncWorks;

/**
 * The medical documents as folding cells, fetched once and then kept in MedicalsManager.
 */
public class MedicalDocumentsActivity extends AppCompatActivity {

    /**
     * Lets the anonymous callbacks reach this Activity; it is set before any request starts, so it
     * is never null inside them.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_documents);

        activity = this;

        // A later visit reuses the documents already stored in the singleton and sends no request.
        if (MedicalsManager.getInstance().isMedicalGot()) {
            showDocuments();
        } else {
            APITools.getInstance().POST(activity, null, Constants.API_POST_MEDICAL_DOC, UserManager.getInstance().getTokenJSON(), new AsyncWorks() {
                @Override
                public void preExecute() {

                }

                @Override
                public void postExecute(String result) {
                    // The next line decides what to show from the state this call leaves in the
                    // manager.
                    MedicalsManager.getInstance().getMedicalDocumentsFromServer(result);
                    if (MedicalsManager.getInstance().isApiSuccess() && MedicalsManager.getInstance().isMedicalGot()) {
                        showDocuments();
                    } else {
                        UIHelper.myAlertDialog(activity, "اخطار", MedicalsManager.getInstance().getApiMessage(), "تایید", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // Leaving through onBackPressed also plays the same exit animation
                                // as the back button.
                                activity.onBackPressed();
                            }
                        });
                    }
                }
            });
        }

        UIHelper.setOnClick(this, R.id.activity_medical_documents_img_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showDocuments() {
        ListView listView = (ListView) findViewById(R.id.activity_medical_documents_list);
        final MedicalAdapter adapter = new MedicalAdapter(activity, activity, MedicalsManager.getInstance().getMedicalDocuments());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((FoldingCell) view).toggle(false);
                // The cell folds or unfolds with animation off (false), and the adapter is told
                // which position changed state.
                adapter.registerToggle(position);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set right after finishing, so the custom animation replaces the
        // default one.
        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tools.setSharedPreferences(this, "notification", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Tools.setSharedPreferences(this, "notification", true);
    }
}
