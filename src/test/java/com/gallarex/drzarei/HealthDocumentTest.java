/*
 * Walks the two-step health document form against ClinicServer, which keeps one document per
 * mobile and replaces it on every create or edit. HealthManager.getInstance().clear() drops the
 * app's cached document, so the next open fetches it from the server. That is how the tests check
 * what was saved rather than what was cached. A fetched document opens read-only, and the step-one
 * floating button switches it to editing.
 */
package com.gallarex.drzarei;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.test.platform.app.InstrumentationRegistry;

import com.gallarex.drzarei.activities.HealthDocumentActivity;
import com.gallarex.drzarei.activities.MainActivity;
import com.gallarex.drzarei.models.managers.HealthManager;

import org.junit.Test;

/**
 * A user's health document: created, shown, then edited, each through the server.
 */
public class HealthDocumentTest extends AppTest {

    @Test
    public void createThenShowThenEditSavesTheChange() throws Exception {
        logIn(newPatient("pass12"), "pass12");
        device.tap("پرونده سلامت");
        assertTrue(activity() instanceof HealthDocumentActivity);
        // Step one holds the checkboxes and step two the text fields, such as insurance.
        device.tap("fragment_health_step_1_cb_heart");
        device.tap("Next");
        device.type("fragment_health_step_2_et_insurance_type", "Tamin");
        device.tap("Complete");
        // The same text that ClinicServer.saveHealth returns as its message.
        assertTrue(screen(), screen().contains("پرونده سلامت ذخیره شد"));
        device.tap("تایید");
        assertTrue(activity() instanceof MainActivity);

        // Forces the next open to fetch the document from /health/show.
        HealthManager.getInstance().clear();
        device.tap("پرونده سلامت");
        CheckBox heart = (CheckBox) device.find("fragment_health_step_1_cb_heart");
        assertTrue(heart.isChecked());
        // A fetched document opens with its fields disabled until the step-one button is tapped.
        assertFalse(heart.isEnabled());
        device.tap("fragment_health_step_1_fab");
        device.tap("fragment_health_step_1_cb_diabetes");
        device.tap("Next");
        assertTrue(screen(), screen().contains("Tamin"));
        // Replaces the insurance text shown from the saved document.
        device.type("fragment_health_step_2_et_insurance_type", "Iran");
        device.tap("Complete");
        device.tap("تایید");

        HealthManager.getInstance().clear();
        device.tap("پرونده سلامت");
        // saveHealth rebuilds every field from the request, so diabetes stays checked only if the
        // app sends the whole form.
        assertTrue(((CheckBox) device.find("fragment_health_step_1_cb_diabetes")).isChecked());
        device.tap("Next");
        assertTrue(screen(), screen().contains("Iran"));
    }

    /** Logs in a new patient who then saves a health document with this insurance. */
    private void logInWithADocument(String insurance) throws Exception {
        logIn(newPatient("pass12"), "pass12");
        device.tap("پرونده سلامت");
        device.tap("Next");
        device.type("fragment_health_step_2_et_insurance_type", insurance);
        device.tap("Complete");
        device.tap("تایید");
    }

    @Test
    public void editAfterLeavingUnsavedStartsFromTheSavedDocument() throws Exception {
        logInWithADocument("Dana");

        device.tap("پرونده سلامت");
        // Opens the saved document and leaves with back, without editing; the later edit must
        // still start from "Dana".
        device.back();
        device.tap("پرونده سلامت");
        device.tap("fragment_health_step_1_fab");
        device.tap("Next");
        assertTrue(screen(), screen().contains("Dana"));
        device.type("fragment_health_step_2_et_insurance_type", "Iran");
        device.tap("Complete");
        device.tap("تایید");

        HealthManager.getInstance().clear();
        device.tap("پرونده سلامت");
        device.tap("Next");
        assertTrue(screen(), screen().contains("Iran"));
    }

    /**
     * An edit left unsaved leaves the fetched document as it was, and an edit that changes nothing
     * sends nothing.
     */
    @Test
    public void unsavedEditLeavesTheSavedDocumentAndNoChangeSendsNothing() throws Exception {
        logInWithADocument("Dana");

        HealthManager.getInstance().clear();
        device.tap("پرونده سلامت");
        device.tap("fragment_health_step_1_fab");
        device.tap("fragment_health_step_1_cb_heart");
        device.tap("Next");
        // Leaves step two with heart changed but not saved.
        device.back();
        device.tap("پرونده سلامت");
        // The unsaved edit did not change the document the app holds.
        assertFalse(((CheckBox) device.find("fragment_health_step_1_cb_heart")).isChecked());

        device.tap("fragment_health_step_1_fab");
        device.tap("Next");
        device.tap("Complete");
        // This is not saveHealth's message, so an edit that changes nothing is answered by the app
        // without a request.
        assertTrue(screen(), screen().contains("اطلاعات به درستی ذخیره شد"));
    }

    /** What is typed in an edit stays through a pause of the screen. */
    @Test
    public void typedEditSurvivesAPause() throws Exception {
        logInWithADocument("Dana");

        device.tap("پرونده سلامت");
        device.tap("fragment_health_step_1_fab");
        device.tap("Next");
        device.type("fragment_health_step_2_et_insurance_type", "Iran");
        // Pauses and resumes the activity through the instrumentation; the typed text must still
        // be there afterwards.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity());
        device.settle();
        assertTrue(screen(), screen().contains("Iran"));
    }
}
