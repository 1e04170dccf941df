/*
 * Drives the first step of a health-document stepper: a document number and fourteen condition
 * checkboxes. The current mode lives in the shared HealthManager, and the screen follows it. In
 * SHOW mode the saved document fills the screen with the boxes locked and the edit button visible.
 * In EDIT mode the temp document fills it with the boxes unlocked. Any other mode unlocks the
 * boxes and leaves their values alone. onNext copies the screen back into the temp document, so
 * that copy carries edits between steps and across pauses.
 */
package com.gallarex.drzarei.fragments;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.gallarex.drzarei.R;
import com.gallarex.drzarei.activities.HealthDocumentMode;
import com.gallarex.drzarei.models.HealthDocument;
import com.gallarex.drzarei.models.managers.HealthManager;

public class HealthDocumentStep1Fragment extends AbstractStep {

    private TextView documentNumber;
    private CheckBox heart;
    private CheckBox hepatitis;
    private CheckBox stomach;
    private CheckBox stroke;
    private CheckBox allergies;
    private CheckBox thyroid;
    private CheckBox asthma;
    private CheckBox hiv;
    private CheckBox diabetes;
    private CheckBox spleen;
    private CheckBox bloodPressure;
    private CheckBox rheumatoidArthritis;
    private CheckBox lung;
    private CheckBox convulsion;
    private FloatingActionButton floatingActionButton;

    /**
     * Set at the end of onCreateView; until then onStepVisible does nothing, because the view
     * fields are still null.
     */
    private boolean created = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_health_step_1, container, false);

        // The mode is chosen only while it is NOT_SET: SHOW when a document has already been
        // fetched, CREATE otherwise. Later creations keep the existing mode, for example EDIT
        // after the edit button has been pressed.
        if (HealthManager.getInstance().getHealthDocumentMode() == HealthDocumentMode.NOT_SET) {
            HealthManager.getInstance().setHealthDocumentMode((HealthManager.getInstance().isHealthDocumentGot()) ? HealthDocumentMode.SHOW : HealthDocumentMode.CREATE);
        }

        documentNumber = (TextView) view.findViewById(R.id.fragment_health_step_1_tv_health_doc_number);
        heart = (CheckBox) view.findViewById(R.id.fragment_health_step_1_cb_heart);
        hepatitis = (CheckBox) view.findViewById(R.id.fragment_health_step_1_cb_hepatitis);
        stomach = (CheckBox) view.findViewById(R.id.fragment_health_step_1_cb_stomach);
        stroke = (CheckBox) view.findViewById(R.id.fragment_health_step_1_cb_stroke);
        allergies = (CheckBox) view.findViewById(R.id.fragment_health_step_1_cb_allergies);
        thyroid = (CheckBox) view.findViewById(R.id.fragment_health_step_1_cb_thyroid);
        asthma = (CheckBox) view.findViewById(R.id.fragment_health_step_1_cb_asthma);
        hiv = (CheckBox) view.findViewById(R.id.fragment_health_step_1_cb_hiv);
        diabetes = (CheckBox) view.findViewById(R.id.fragment_health_step_1_cb_diabetes);
        spleen = (CheckBox) view.findViewById(R.id.fragment_health_step_1_cb_spleen);
        bloodPressure = (CheckBox) view.findViewById(R.id.fragment_health_step_1_cb_blood_pressure);
        rheumatoidArthritis = (CheckBox) view.findViewById(R.id.fragment_health_step_1_cb_rheumatoid_arthritis);
        lung = (CheckBox) view.findViewById(R.id.fragment_health_step_1_cb_lung);
        convulsion = (CheckBox) view.findViewById(R.id.fragment_health_step_1_cb_convulsion);
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fragment_health_step_1_fab);
        // Switching to EDIT here only changes the mode and unlocks the boxes; the values on screen
        // stay, and onNext later copies them into the temp document.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HealthManager.getInstance().setHealthDocumentMode(HealthDocumentMode.EDIT);
                floatingActionButton.setVisibility(View.GONE);
                enabler(true);

            }
        });


        // The same three-way choice appears again in onResume and onStepVisible, so a change to
        // one must be made in all three.
        if (HealthManager.getInstance().getHealthDocumentMode() == HealthDocumentMode.SHOW) {
            enabler(false);
            setData(HealthManager.getInstance().getHealthDocument());
        } else if (HealthManager.getInstance().getHealthDocumentMode() == HealthDocumentMode.EDIT) {
            enabler(true);
            setData(HealthManager.getInstance().getTempHealthDocument());
            floatingActionButton.setVisibility(View.GONE);
        } else {
            // CREATE, or any mode other than SHOW and EDIT, leaves the boxes as inflated, so a new
            // document starts from the layout's defaults.
            enabler(true);
            floatingActionButton.setVisibility(View.GONE);
        }

        created = true;

        return view;
    }

    /**
     * The document number is written only when it is non-empty, so an empty number keeps the
     * layout's text; each checkbox mirrors its matching flag.
     */
    private void setData(HealthDocument healthDocument) {
        if (!healthDocument.getDocumentNumber().equals(""))
            documentNumber.setText(healthDocument.getDocumentNumber());

        heart.setChecked(healthDocument.isHeart());
        hepatitis.setChecked(healthDocument.isHepatitis());
        stomach.setChecked(healthDocument.isStomach());
        stroke.setChecked(healthDocument.isStroke());
        allergies.setChecked(healthDocument.isAllergies());
        thyroid.setChecked(healthDocument.isThyroid());
        asthma.setChecked(healthDocument.isAsthma());
        hiv.setChecked(healthDocument.isHiv());
        diabetes.setChecked(healthDocument.isDiabetes());
        spleen.setChecked(healthDocument.isSpleen());
        bloodPressure.setChecked(healthDocument.isBloodPressure());
        rheumatoidArthritis.setChecked(healthDocument.isRheumatoidArthritis());
        lung.setChecked(healthDocument.isLung());
        convulsion.setChecked(healthDocument.isConvulsion());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public String name() {
        // The label comes from the position argument, which defaults to 0; for example, position 2
        // gives "Tab 2".
        return "Tab " + getArguments().getInt("position", 0);
    }

    @Override
    public boolean isOptional() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the mode again every time the fragment resumes, so a mode change made on another
        // screen takes effect here.
        if (HealthManager.getInstance().getHealthDocumentMode() == HealthDocumentMode.SHOW) {
            enabler(false);
            setData(HealthManager.getInstance().getHealthDocument());
        } else if (HealthManager.getInstance().getHealthDocumentMode() == HealthDocumentMode.EDIT) {
            enabler(true);
            // What was checked before the pause goes into the temp document first, so it stays.
            onNext();
            // The temp document was just filled from the screen, so refilling from it keeps the
            // screen and the temp copy equal.
            setData(HealthManager.getInstance().getTempHealthDocument());
            floatingActionButton.setVisibility(View.GONE);

        } else {
            enabler(true);
            floatingActionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStepVisible() {

        // Refreshes from HealthManager each time the step becomes visible, so a mode or
        // temp-document change made while the step was hidden shows up.
        if (created) {
            if (HealthManager.getInstance().getHealthDocumentMode() == HealthDocumentMode.SHOW) {
                enabler(false);
                setData(HealthManager.getInstance().getHealthDocument());
            } else if (HealthManager.getInstance().getHealthDocumentMode() == HealthDocumentMode.EDIT) {
                enabler(true);
                setData(HealthManager.getInstance().getTempHealthDocument());
                floatingActionButton.setVisibility(View.GONE);

            } else {
                enabler(true);
                floatingActionButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String error() {
        return "<b>You must click!</b> <small>this is the condition!</small>";
    }

    /**
     * Copies every field on the screen, including the document number text, into the temp
     * document. It runs when the step is left and from onResume in EDIT mode. In SHOW mode it
     * copies the saved values, so the temp document starts out equal to the saved one.
     */
    @Override
    public void onNext() {

        HealthManager.getInstance().getTempHealthDocument().setDocumentNumber(documentNumber.getText().toString());
        HealthManager.getInstance().getTempHealthDocument().setHeart(heart.isChecked());
        HealthManager.getInstance().getTempHealthDocument().setHepatitis(hepatitis.isChecked());
        HealthManager.getInstance().getTempHealthDocument().setStomach(stomach.isChecked());
        HealthManager.getInstance().getTempHealthDocument().setStroke(stroke.isChecked());
        HealthManager.getInstance().getTempHealthDocument().setAllergies(allergies.isChecked());
        HealthManager.getInstance().getTempHealthDocument().setThyroid(thyroid.isChecked());
        HealthManager.getInstance().getTempHealthDocument().setAsthma(asthma.isChecked());
        HealthManager.getInstance().getTempHealthDocument().setHiv(hiv.isChecked());
        HealthManager.getInstance().getTempHealthDocument().setDiabetes(diabetes.isChecked());
        HealthManager.getInstance().getTempHealthDocument().setSpleen(spleen.isChecked());
        HealthManager.getInstance().getTempHealthDocument().setBloodPressure(bloodPressure.isChecked());
        HealthManager.getInstance().getTempHealthDocument().setRheumatoidArthritis(rheumatoidArthritis.isChecked());
        HealthManager.getInstance().getTempHealthDocument().setLung(lung.isChecked());
        HealthManager.getInstance().getTempHealthDocument().setConvulsion(convulsion.isChecked());
    }

    @Override
    public void onPrevious() {

    }

    @Override
    public String optional() {
        return "You can skip";
    }

    @Override
    public boolean nextIf() {
        // Always allows moving on; no checkbox needs to be ticked.
        return true;
    }

    /**
     * Locks or unlocks the fourteen checkboxes. The document number view is not changed by this
     * switch.
     */
    private void enabler(boolean enable) {
        heart.setEnabled(enable);
        hepatitis.setEnabled(enable);
        stomach.setEnabled(enable);
        stroke.setEnabled(enable);
        allergies.setEnabled(enable);
        thyroid.setEnabled(enable);
        asthma.setEnabled(enable);
        hiv.setEnabled(enable);
        diabetes.setEnabled(enable);
        spleen.setEnabled(enable);
        bloodPressure.setEnabled(enable);
        rheumatoidArthritis.setEnabled(enable);
        lung.setEnabled(enable);
        convulsion.setEnabled(enable);
    }


}
