/*
 * Logs in as the doctor account from data.json and checks the medical documents list and each
 * row's payments dialog. ClinicServer serves that list from data.json's medical section, keyed by
 * mobile. One row has no payments and the other has one.
 */
package com.gallarex.drzarei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.gallarex.drzarei.activities.MedicalDocumentsActivity;

import org.junit.Test;

/**
 * What only a doctor has: the medical documents.
 */
public class DoctorJobsTest extends AppTest {

    @Test
    public void medicalDocumentsListRowsAndTheirPayments() throws Exception {
        logIn("09120000001", "doctor123");
        device.tap("پرونده پزشکی");
        assertTrue(activity() instanceof MedicalDocumentsActivity);
        // Two rows, as many as data.json holds for this mobile.
        assertEquals(2, ((ListView) device.find("activity_medical_documents_list")).getCount());
        // A document's amount shows in its row.
        assertTrue(screen(), screen().contains("3500000"));
        device.tap("1396/06/01");
        device.tap("پرداخت‌ها");
        assertTrue(screen(), screen().contains("پرداختی نداشته‌اید!"));
        device.tap("تایید");
        device.tap("1396/02/10");
        device.tap("پرداخت‌ها");
        assertTrue(screen(), screen().contains("1500000"));
    }
}
