/*
 * Parses the server's list of medical records, each with its nested payments, into MedicalDocument
 * and MedicalPayment objects and keeps the list in one shared instance.
 * getMedicalDocumentsFromServer builds a new list and swaps it in only when the whole reply
 * parsed, and medicalGot tells callers whether the last call did so. getMedicalDocuments then
 * returns that list, and clear replaces the shared instance with a fresh, empty one.
 */
package com.gallarex.drzarei.models.managers;

import com.gallarex.drzarei.models.MedicalDocument;
import com.gallarex.drzarei.models.MedicalPayment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.garleria.api.Parser;

public class MedicalsManager extends Parser {

    private static MedicalsManager instance = null;
    /**
     * Empty until a fetch succeeds; a status-false reply or a parse error leaves the previous list
     * in place.
     */
    private List<MedicalDocument> medicalDocuments;
    private boolean medicalGot;

    private MedicalsManager() {
        medicalDocuments = new ArrayList<>();
        medicalGot = false;
    }

    public static MedicalsManager getInstance() {
        if (instance == null) {
            instance = new MedicalsManager();
        }
        return instance;
    }

    public List<MedicalDocument> getMedicalDocuments() {
        return medicalDocuments;
    }

    /**
     * Reads "medicalFile" as an array of records; each record's "price" becomes its cost, and its
     * "payments" array becomes its payment list, each payment keeping "medical_id", "pay_date" and
     * "pay".
     */
    public void getMedicalDocumentsFromServer(String jsonToParse) {
        medicalGot = false;
        try {
            JSONObject result = new JSONObject(jsonToParse);
            boolean status = result.getBoolean("status");
            if (status) {
                JSONArray documents = result.getJSONArray("medicalFile");
                // Filled locally and assigned only after every record parsed, so a JSONException
                // on, say, the third record leaves the earlier list untouched rather than
                // half-filled.
                List<MedicalDocument> medicalDocuments = new ArrayList<>();
                for (int i = 0; i < documents.length(); i++) {
                    MedicalDocument medicalDocument = new MedicalDocument();
                    JSONObject document = (JSONObject) documents.get(i);
                    medicalDocument.setId(document.getInt("id"));
                    medicalDocument.setDate(document.getString("date"));
                    medicalDocument.setCost(document.getInt("price"));
                    medicalDocument.setDescription(document.getString("description"));
                    JSONArray payments = document.getJSONArray("payments");
                    List<MedicalPayment> medicalPayments = new ArrayList<>();
                    for (int j = 0; j < payments.length(); j++) {
                        MedicalPayment medicalPayment = new MedicalPayment();
                        JSONObject payment = (JSONObject) payments.get(j);
                        medicalPayment.setMedical_id(payment.getInt("medical_id"));
                        medicalPayment.setDate(payment.getString("pay_date"));
                        medicalPayment.setPaid(payment.getInt("pay"));
                        medicalPayments.add(medicalPayment);
                    }
                    medicalDocument.setPayments(medicalPayments);
                    medicalDocuments.add(medicalDocument);
                }
                this.medicalDocuments = medicalDocuments;
                medicalGot = true;
                this.apiSuccess = true;
            } else {
                this.apiMessage = "خطا در دریافت اطلاعات پرونده پزشکی";
                this.apiSuccess = true;
            }
        } catch (JSONException e) {
            apiSuccess = false;
            this.apiMessage = "ارتباط اینترنت دچار اشکال است";
            e.printStackTrace();
        }
    }

    public boolean isMedicalGot() {
        return medicalGot;
    }

    public void clear() {
        instance = new MedicalsManager();
    }
}
