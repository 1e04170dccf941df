/*
 * Shows and collects the second page of a health record inside a material stepper: insurance,
 * trading and doctor-history text, pregnancy and medicine yes/no choices, allergy check boxes and
 * free notes. Behaviour depends on the mode held by the HealthManager singleton. SHOW fills the
 * form from the saved document and locks it, EDIT fills it from the temp document and unlocks it,
 * and CREATE leaves it blank and unlocked. onCreateView, onResume and onStepVisible each re-apply
 * that mode, while onNext and onPrevious copy the widgets back into the temp document, so the temp
 * document is what carries answers between steps. In this code, only the floating button moves the
 * mode from SHOW to EDIT.
 */
package com.gallarex.drzarei.fragments;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.gallarex.drzarei.R;
import com.gallarex.drzarei.activities.HealthDocumentMode;
import com.gallarex.drzarei.models.HealthDocument;
import com.gallarex.drzarei.models.managers.HealthManager;
import com.gallarex.drzarei.tools.UIHelper;

/**
 * Health document screen for second part of that (step 2)
 */

public class HealthDocumentStep2Fragment extends AbstractStep {

    /**
     * Widget references are bound once in onCreateView; every other method dereferences them
     * without checks, which is why onStepVisible tests created first.
     */
    private EditText medicine, insurance, trading, doctorHistory, otherMedicines, otherDescriptions;
    private RadioButton rb_pregnancy_no, rb_pregnancy_yes, rb_medicine_no, rb_medicine_yes;
    private RadioGroup rg_pregnancy, rg_medicine;
    private CheckBox penicillin, aspirin, numb, otherAllergies;
    private FloatingActionButton floatingActionButton;
    /**
     * Set true only at the end of onCreateView, so an onStepVisible call that arrives before the
     * view exists does nothing instead of touching null widgets.
     */
    private boolean created = false;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_step_2, container, false);

        // The mode is chosen here only while it is still NOT_SET: a document already fetched gives
        // SHOW, none gives CREATE. Once set, later calls keep the existing value.
        if (HealthManager.getInstance().getHealthDocumentMode() == HealthDocumentMode.NOT_SET)
        {
            HealthManager.getInstance().setHealthDocumentMode(HealthManager.getInstance().isHealthDocumentGot() ? HealthDocumentMode.SHOW : HealthDocumentMode.CREATE);
        }

        insurance = (EditText) view.findViewById(R.id.fragment_health_step_2_et_insurance_type);
        trading = (EditText) view.findViewById(R.id.fragment_health_step_2_et_trading);
        doctorHistory = (EditText) view.findViewById(R.id.fragment_health_step_2_et_doctorHistory);
        medicine = (EditText) view.findViewById(R.id.fragment_health_step_2_et_medicine);
        rg_pregnancy = (RadioGroup) view.findViewById(R.id.fragment_health_step_2_rg_pregnancy);
        rb_pregnancy_no = (RadioButton) view.findViewById(R.id.fragment_health_step_2_rb_pregnancy_no);
        rb_pregnancy_yes = (RadioButton) view.findViewById(R.id.fragment_health_step_2_rb_pregnancy_yes);
        rg_medicine = (RadioGroup) view.findViewById(R.id.fragment_health_step_2_rg_medicine);
        rb_medicine_no = (RadioButton) view.findViewById(R.id.fragment_health_step_2_rb_medicine_no);
        rb_medicine_yes = (RadioButton) view.findViewById(R.id.fragment_health_step_2_rb_medicine_yes);
        otherAllergies = (CheckBox) view.findViewById(R.id.fragment_health_step_2_cb_medicine_others);
        penicillin = (CheckBox) view.findViewById(R.id.fragment_health_step_2_cb_penicillin);
        aspirin = (CheckBox) view.findViewById(R.id.fragment_health_step_2_cb_aspirin);
        numb = (CheckBox) view.findViewById(R.id.fragment_health_step_2_cb_numb);
        otherMedicines = (EditText) view.findViewById(R.id.fragment_health_step_2_et_other_medicine);
        otherDescriptions = (EditText) view.findViewById(R.id.fragment_health_step_2_et_others);

        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fragment_health_step_2_fab);

        // Runs after all lookups because setTypefaces dereferences every widget field.
        setTypefaces();

        // Changes the shared mode, so later onResume and onStepVisible calls load the temp
        // document instead of the saved one. The values already on screen stay as they are; only
        // locking and the button change.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HealthManager.getInstance().setHealthDocumentMode(HealthDocumentMode.EDIT);
                floatingActionButton.setVisibility(View.GONE);
                enabler(true);
            }
        });

        if (HealthManager.getInstance().getHealthDocumentMode() == HealthDocumentMode.SHOW)
        {
            enabler(false);
        }
        else
        {
            enabler(true);
        }

        // Both dependent fields start hidden, and their listeners are attached before setData runs
        // below. Checking a box or radio button there therefore fires the listener and reveals the
        // field. For example, a saved medicine of "x" checks the yes button, and the group
        // listener then shows the medicine field.
        otherMedicines.setVisibility(View.GONE);
        otherAllergies.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    otherMedicines.setVisibility(View.VISIBLE);
                } else {
                    otherMedicines.setVisibility(View.GONE);
                }
            }
        });

        medicine.setVisibility(View.GONE);
        rg_medicine.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.fragment_health_step_2_rb_medicine_yes)
                    medicine.setVisibility(View.VISIBLE);
                else
                    medicine.setVisibility(View.GONE);
            }
        });

        // Final mode dispatch. The floating button is hidden in EDIT and CREATE and left as laid
        // out in SHOW, where it offers the switch to editing.
        if (HealthManager.getInstance().getHealthDocumentMode() == HealthDocumentMode.SHOW)
        {
            enabler(false);
            setData(HealthManager.getInstance().getHealthDocument());
        }
        else if (HealthManager.getInstance().getHealthDocumentMode() == HealthDocumentMode.EDIT)
        {
            enabler(true);
            setData(HealthManager.getInstance().getTempHealthDocument());
            floatingActionButton.setVisibility(View.GONE);
        }
        else
        {
            enabler(true);
            floatingActionButton.setVisibility(View.GONE);
        }

        created = true;
        return view;
    }

    /**
     * Asks UIHelper for the typeface once per widget and covers every widget that shows text; the
     * two radio groups get none.
     */
    private void setTypefaces() {
        rb_medicine_no.setTypeface(UIHelper.getYekanTypeface(getContext()));
        rb_medicine_yes.setTypeface(UIHelper.getYekanTypeface(getContext()));
        rb_pregnancy_no.setTypeface(UIHelper.getYekanTypeface(getContext()));
        rb_pregnancy_yes.setTypeface(UIHelper.getYekanTypeface(getContext()));
        insurance.setTypeface(UIHelper.getYekanTypeface(getContext()));
        trading.setTypeface(UIHelper.getYekanTypeface(getContext()));
        doctorHistory.setTypeface(UIHelper.getYekanTypeface(getContext()));
        medicine.setTypeface(UIHelper.getYekanTypeface(getContext()));
        otherAllergies.setTypeface(UIHelper.getYekanTypeface(getContext()));
        penicillin.setTypeface(UIHelper.getYekanTypeface(getContext()));
        numb.setTypeface(UIHelper.getYekanTypeface(getContext()));
        aspirin.setTypeface(UIHelper.getYekanTypeface(getContext()));
        otherDescriptions.setTypeface(UIHelper.getYekanTypeface(getContext()));
        otherMedicines.setTypeface(UIHelper.getYekanTypeface(getContext()));
    }

    @Override
    public void onSaveInstanceState (final Bundle state) {
        super.onSaveInstanceState(state);
    }

    /**
     * Fills the widgets from a document without changing their enabled state. An empty string
     * counts as "no": an empty medicine selects the no button, and empty other medicines leaves
     * the others box unchecked. Both buttons of each pair are set explicitly, so after a pregnancy
     * value of true, yes is checked and no is unchecked.
     */
    private void setData(HealthDocument healthDocument) {
        insurance.setText(healthDocument.getInsurance());
        trading.setText(healthDocument.getTrading());
        doctorHistory.setText(healthDocument.getDoctorHistory());
        rb_pregnancy_yes.setChecked(healthDocument.isPregnancy());
        rb_pregnancy_no.setChecked(!healthDocument.isPregnancy());
        rb_medicine_yes.setChecked(!healthDocument.getMedicine().equals(""));
        rb_medicine_no.setChecked(healthDocument.getMedicine().equals(""));
        medicine.setText(healthDocument.getMedicine());
        otherAllergies.setChecked(!healthDocument.getOtherMedicines().equals(""));
        otherMedicines.setText(healthDocument.getOtherMedicines());
        penicillin.setChecked(healthDocument.isPenicillin());
        aspirin.setChecked(healthDocument.isAspirin());
        numb.setChecked(healthDocument.isNumb());
        otherDescriptions.setText(healthDocument.getOtherDescriptions());
    }

    @Override
    public String name () {
        // The tab label comes from the position argument, with 0 used when that key is absent.
        return "Tab " + getArguments().getInt("position", 0);
    }


    @Override
    public boolean isOptional () {
        return true;
    }

    /**
     * Repeats the mode dispatch each time the fragment comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (HealthManager.getInstance().getHealthDocumentMode() == HealthDocumentMode.SHOW)
        {
            enabler(false);
            setData(HealthManager.getInstance().getHealthDocument());
        }
        else if (HealthManager.getInstance().getHealthDocumentMode() == HealthDocumentMode.EDIT)
        {
            enabler(true);
            // What was typed before the pause goes into the temp document first, so it stays.
            onPrevious();
            setData(HealthManager.getInstance().getTempHealthDocument());
            floatingActionButton.setVisibility(View.GONE);
        }
        else
        {
            enabler(true);
            floatingActionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the stepper when this page is shown; it reloads the widgets so the current shared
     * mode and temp document are reflected here.
     */
    @Override
    public void onStepVisible() {
        if (created)
        {
            if (HealthManager.getInstance().getHealthDocumentMode() == HealthDocumentMode.SHOW)
            {
                enabler(false);
                setData(HealthManager.getInstance().getHealthDocument());
            }
            else if (HealthManager.getInstance().getHealthDocumentMode() == HealthDocumentMode.EDIT)
            {
                enabler(true);
                setData(HealthManager.getInstance().getTempHealthDocument());
                floatingActionButton.setVisibility(View.GONE);
            }
            else
            {
                enabler(true);
                floatingActionButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the form into the temp document when moving forward. Answers behind an unselected
     * choice are stored as "": medicine only when yes is checked, and other medicines only when
     * its box is checked. Medicine, other medicines and other descriptions are trimmed, so "
     * aspirin " is saved as "aspirin", while insurance, trading and doctor history are kept as
     * typed.
     */
    @Override
    public void onNext () {
        HealthManager.getInstance().getTempHealthDocument().setInsurance(insurance.getText().toString());
        HealthManager.getInstance().getTempHealthDocument().setTrading(trading.getText().toString());
        HealthManager.getInstance().getTempHealthDocument().setDoctorHistory(doctorHistory.getText().toString());
        if (rg_medicine.getCheckedRadioButtonId() == R.id.fragment_health_step_2_rb_medicine_yes)
            HealthManager.getInstance().getTempHealthDocument().setMedicine(medicine.getText().toString().trim());
        else
            HealthManager.getInstance().getTempHealthDocument().setMedicine("");

        HealthManager.getInstance().getTempHealthDocument().setInsurance(insurance.getText().toString());
        // Pregnancy is true only when the yes button is the checked one; with neither checked the
        // group reports -1, and false is stored.
        HealthManager.getInstance().getTempHealthDocument().setPregnancy(rg_pregnancy.getCheckedRadioButtonId() == R.id.fragment_health_step_2_rb_pregnancy_yes);

        HealthManager.getInstance().getTempHealthDocument().setPenicillin(penicillin.isChecked());
        HealthManager.getInstance().getTempHealthDocument().setAspirin(aspirin.isChecked());
        HealthManager.getInstance().getTempHealthDocument().setNumb(numb.isChecked());
        if (otherAllergies.isChecked())
            HealthManager.getInstance().getTempHealthDocument().setOtherMedicines(otherMedicines.getText().toString().trim());
        else
            HealthManager.getInstance().getTempHealthDocument().setOtherMedicines("");

        HealthManager.getInstance().getTempHealthDocument().setOtherDescriptions(otherDescriptions.getText().toString().trim());
    }

    /**
     * Performs the same copy as onNext, but nothing is trimmed, so text goes back exactly as
     * typed, including surrounding spaces.
     */
    @Override
    public void onPrevious () {
        HealthManager.getInstance().getTempHealthDocument().setInsurance(insurance.getText().toString());
        HealthManager.getInstance().getTempHealthDocument().setTrading(trading.getText().toString());
        HealthManager.getInstance().getTempHealthDocument().setDoctorHistory(doctorHistory.getText().toString());
        if (rg_medicine.getCheckedRadioButtonId() == R.id.fragment_health_step_2_rb_medicine_yes)
            HealthManager.getInstance().getTempHealthDocument().setMedicine(medicine.getText().toString());
        else
            HealthManager.getInstance().getTempHealthDocument().setMedicine("");

        HealthManager.getInstance().getTempHealthDocument().setInsurance(insurance.getText().toString());
        HealthManager.getInstance().getTempHealthDocument().setPregnancy(rg_pregnancy.getCheckedRadioButtonId() == R.id.fragment_health_step_2_rb_pregnancy_yes);

        HealthManager.getInstance().getTempHealthDocument().setPenicillin(penicillin.isChecked());
        HealthManager.getInstance().getTempHealthDocument().setAspirin(aspirin.isChecked());
        HealthManager.getInstance().getTempHealthDocument().setNumb(numb.isChecked());
        if (otherAllergies.isChecked())
            HealthManager.getInstance().getTempHealthDocument().setOtherMedicines(otherMedicines.getText().toString());
        else
            HealthManager.getInstance().getTempHealthDocument().setOtherMedicines("");

        HealthManager.getInstance().getTempHealthDocument().setOtherDescriptions(otherDescriptions.getText().toString());
    }

    @Override
    public String optional () {
        return "You can skip";
    }

    /**
     * The stepper receives false from this method in every case.
     */
    @Override
    public boolean nextIf () {
        return false;
    }

    @Override
    public String error () {
        return "<b>You must click!</b> <small>this is the condition!</small>";
    }

    /**
     * Locks or unlocks every input. Each radio group and its buttons are set separately, since a
     * ViewGroup's enabled flag does not pass down to its children. Visibility is untouched, so
     * hidden fields stay hidden.
     */
    private void enabler(boolean b) {
        insurance.setEnabled(b);
        trading.setEnabled(b);
        doctorHistory.setEnabled(b);
        medicine.setEnabled(b);
        rg_pregnancy.setEnabled(b);
        rb_pregnancy_no.setEnabled(b);
        rb_pregnancy_yes.setEnabled(b);
        rg_medicine.setEnabled(b);
        rb_medicine_no.setEnabled(b);
        rb_medicine_yes.setEnabled(b);
        otherAllergies.setEnabled(b);
        penicillin.setEnabled(b);
        aspirin.setEnabled(b);
        numb.setEnabled(b);
        otherMedicines.setEnabled(b);
        otherDescriptions.setEnabled(b);
    }

}
