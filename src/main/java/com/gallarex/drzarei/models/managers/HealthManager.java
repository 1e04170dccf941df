/*
 * Holds the patient's health questionnaire as two HealthDocument objects: the saved one, filled
 * from a server reply by getHealthDocumentFromServer, and a working copy that callers edit. A
 * fetch or clearTemp copies the saved document into the working copy; getTempHealthJSON turns the
 * working copy into a request body carrying the user's token; createEditParser reads the server's
 * answer, and saveTemp copies the working copy back as the saved one. isChanged compares the two
 * field by field to tell whether there are unsaved edits. One shared instance comes from
 * getInstance, and clear replaces it with a fresh one, so callers should fetch the instance again
 * after clearing rather than keep an old reference.
 */
package com.gallarex.drzarei.models.managers;

import com.gallarex.drzarei.activities.HealthDocumentMode;
import com.gallarex.drzarei.models.HealthDocument;

import org.json.JSONException;
import org.json.JSONObject;
import org.garleria.api.Parser;

public class HealthManager extends Parser {

    /**
     * Created on the first getInstance call and replaced by clear.
     */
    private static HealthManager instance = null;
    /**
     * The document as last fetched or saved; the baseline that isChanged compares the working copy
     * against.
     */
    private HealthDocument healthDocument;
    /**
     * The document callers edit; after construction, a fetch, clearTemp or saveTemp it is a
     * separate object from healthDocument, so editing one does not change the other object.
     */
    private HealthDocument tempHealthDocument;
    /**
     * Reset to false at the start of every fetch and set true only at the end of a fully parsed
     * document, so a status-false reply or a parse error leaves it false.
     */
    private boolean healthDocumentGot;
    /**
     * Starts as NOT_SET; only setHealthDocumentMode changes it.
     */
    private HealthDocumentMode healthDocumentMode;
    /**
     * Outcome of the last createEditParser call; reset to false at the start of each call and true
     * only for a reply with status true.
     */
    private boolean createEditSuccess = false;

    private HealthManager() {
        healthDocument = new HealthDocument();
        tempHealthDocument = new HealthDocument();
        healthDocumentGot = false;
        healthDocumentMode = HealthDocumentMode.NOT_SET;
    }

    public static HealthManager getInstance() {
        if (instance == null) {
            instance = new HealthManager();
        }
        return instance;
    }

    /**
     * Flags arrive as integers and only 1 means true: "asthma": 1 gives true, while 0 or 2 give
     * false. A missing key or wrong type throws JSONException partway through, so healthDocument
     * may already hold some of the new values while healthDocumentGot stays false and the working
     * copy is not refreshed.
     */
    public void getHealthDocumentFromServer(String jsonToParse) {
        healthDocumentGot = false;
        try {
            JSONObject result = new JSONObject(jsonToParse);
            boolean status = result.getBoolean("status");
            // Status false means the server answered without a document: apiSuccess is still true,
            // with a fixed message, and healthDocumentGot stays false; only a JSON error sets
            // apiSuccess false.
            if (status) {
                JSONObject healthDoc = result.getJSONObject("healthFile");
                healthDocument.setDocumentNumber(healthDoc.getString("file_number"));
                healthDocument.setAllergies(healthDoc.getInt("allergies") == 1);
                healthDocument.setOtherDescriptions(healthDoc.getString("others"));
                healthDocument.setOtherMedicines(healthDoc.getString("other_medicine"));
                healthDocument.setNumb(healthDoc.getInt("numb") == 1);
                healthDocument.setAspirin(healthDoc.getInt("aspirin") == 1);
                healthDocument.setAsthma(healthDoc.getInt("asthma") == 1);
                healthDocument.setBloodPressure(healthDoc.getInt("blood_pressure") == 1);
                healthDocument.setConvulsion(healthDoc.getInt("convulsion") == 1);
                healthDocument.setDiabetes(healthDoc.getInt("diabetes") == 1);
                healthDocument.setDoctorHistory(healthDoc.getString("doctor_last_10"));
                healthDocument.setHeart(healthDoc.getInt("heart") == 1);
                healthDocument.setHepatitis(healthDoc.getInt("hepatitis") == 1);
                healthDocument.setHiv(healthDoc.getInt("HIV") == 1);
                healthDocument.setLung(healthDoc.getInt("lung") == 1);
                healthDocument.setMedicine(healthDoc.getString("medicine"));
                healthDocument.setInsurance(healthDoc.getString("insurance"));
                healthDocument.setPenicillin(healthDoc.getInt("penicillin") == 1);
                healthDocument.setPregnancy(healthDoc.getInt("pregnancy") == 1);
                healthDocument.setRheumatoidArthritis(healthDoc.getInt("rheumatoid_arthritis") == 1);
                healthDocument.setSpleen(healthDoc.getInt("spleen") == 1);
                healthDocument.setStomach(healthDoc.getInt("stomach") == 1);
                healthDocument.setStroke(healthDoc.getInt("stroke") == 1);
                healthDocument.setThyroid(healthDoc.getInt("thyroid") == 1);
                healthDocument.setTrading(healthDoc.getString("trading"));
                // The working copy restarts from the fetched values, discarding any edits made to
                // the old working copy.
                tempHealthDocument = healthDocument.copy();
                apiSuccess = true;
                healthDocumentGot = true;
            } else {
                apiMessage = "NO DOC HealthManager.java L62";
                apiSuccess = true;
            }
        } catch (JSONException e) {
            this.apiMessage = "ارتباط اینترنت دچار اشکال است";
            this.apiSuccess = false;
            e.printStackTrace();
        }
    }

    /**
     * Builds the save request from the working copy, turning each boolean back into 1 or 0 under
     * the same keys the fetch reads, plus the token. file_number is read on fetch but not sent
     * here. A JSONException is only printed, so the caller may receive a partly filled object.
     */
    public JSONObject getTempHealthJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("allergies", tempHealthDocument.isAllergies() ? 1 : 0);
            jsonObject.put("others", tempHealthDocument.getOtherDescriptions());
            jsonObject.put("other_medicine", tempHealthDocument.getOtherMedicines());
            jsonObject.put("numb", tempHealthDocument.isNumb() ? 1 : 0);
            jsonObject.put("aspirin", tempHealthDocument.isAspirin() ? 1 : 0);
            jsonObject.put("asthma", tempHealthDocument.isAsthma() ? 1 : 0);
            jsonObject.put("blood_pressure", tempHealthDocument.isBloodPressure() ? 1 : 0);
            jsonObject.put("convulsion", tempHealthDocument.isConvulsion() ? 1 : 0);
            jsonObject.put("diabetes", tempHealthDocument.isDiabetes() ? 1 : 0);
            jsonObject.put("doctor_last_10", tempHealthDocument.getDoctorHistory());
            jsonObject.put("heart", tempHealthDocument.isHeart() ? 1 : 0);
            jsonObject.put("hepatitis", tempHealthDocument.isHepatitis() ? 1 : 0);
            jsonObject.put("HIV", tempHealthDocument.isHiv() ? 1 : 0);
            jsonObject.put("lung", tempHealthDocument.isLung() ? 1 : 0);
            jsonObject.put("medicine", tempHealthDocument.getMedicine());
            jsonObject.put("insurance", tempHealthDocument.getInsurance());
            jsonObject.put("penicillin", tempHealthDocument.isPenicillin() ? 1 : 0);
            jsonObject.put("pregnancy", tempHealthDocument.isPregnancy() ? 1 : 0);
            jsonObject.put("rheumatoid_arthritis", tempHealthDocument.isRheumatoidArthritis() ? 1 : 0);
            jsonObject.put("spleen", tempHealthDocument.isSpleen() ? 1 : 0);
            jsonObject.put("stomach", tempHealthDocument.isStomach() ? 1 : 0);
            jsonObject.put("stroke", tempHealthDocument.isStroke() ? 1 : 0);
            jsonObject.put("thyroid", tempHealthDocument.isThyroid() ? 1 : 0);
            jsonObject.put("trading", tempHealthDocument.getTrading());
            // The token is read from the shared UserManager at call time, so a user must already
            // be loaded there.
            jsonObject.put("token", UserManager.getInstance().getUser().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public HealthDocument getHealthDocument() {
        return healthDocument;
    }

    public boolean isHealthDocumentGot() {
        return healthDocumentGot;
    }

    public HealthDocument getTempHealthDocument() {
        return tempHealthDocument;
    }

    /**
     * Makes the working copy a fresh copy of the saved document, as a fetch does, so that the
     * next edit starts from it.
     */
    public void clearTemp() {
        tempHealthDocument = healthDocument.copy();
    }

    /**
     * Makes a copy of the working copy the saved document, so that later edits of the working
     * copy leave it as saved.
     */
    public void saveTemp() {
        healthDocument = tempHealthDocument.copy();
    }

    public HealthDocumentMode getHealthDocumentMode() {
        return healthDocumentMode;
    }

    public void setHealthDocumentMode(HealthDocumentMode healthDocumentMode) {
        this.healthDocumentMode = healthDocumentMode;
    }

    public void setHealthDocumentGot(boolean healthDocumentGot) {
        this.healthDocumentGot = healthDocumentGot;
    }

    /**
     * Replaces the shared instance instead of resetting this object: a reference held by the
     * caller keeps the old state, and only the next getInstance returns the fresh one.
     */
    public void clear() {
        instance = new HealthManager();
    }

    /**
     * Both status values copy the server's "message" into apiMessage and set apiSuccess true; only
     * status true sets createEditSuccess. So apiSuccess tells whether the reply could be parsed,
     * and isCreateEditSuccess tells whether the server accepted the change.
     */
    public void createEditParser(String jsonToParse) {
        createEditSuccess = false;
        try {
            JSONObject result = new JSONObject(jsonToParse);
            boolean status = result.getBoolean("status");
            if (status) {
                this.apiMessage = result.getString("message");
                this.createEditSuccess = true;
                this.apiSuccess = true;
            } else {
                this.apiMessage = result.getString("message");
                this.apiSuccess = true;
            }
        } catch (JSONException e) {
            this.apiMessage = "ارتباط اینترنت دچار اشکال است";
            this.apiSuccess = false;
            e.printStackTrace();
        }
    }

    public boolean isCreateEditSuccess() {
        return createEditSuccess;
    }

    /**
     * True if any text field differs by equals or any flag differs; file_number is not compared.
     * The text checks call equals on healthDocument's values, so those must be non-null. For
     * example, after a fetch, toggling only stroke on the working copy makes just the stroke term
     * differ and the result true.
     */
    public boolean isChanged() {
        return !healthDocument.getDoctorHistory().equals(tempHealthDocument.getDoctorHistory()) ||
                !healthDocument.getInsurance().equals(tempHealthDocument.getInsurance()) ||
                !healthDocument.getMedicine().equals(tempHealthDocument.getMedicine()) ||
                !healthDocument.getOtherDescriptions().equals(tempHealthDocument.getOtherDescriptions()) ||
                !healthDocument.getOtherMedicines().equals(tempHealthDocument.getOtherMedicines()) ||
                !healthDocument.getTrading().equals(tempHealthDocument.getTrading())
                ||
                healthDocument.isPregnancy() != tempHealthDocument.isPregnancy()
                ||
                healthDocument.isAllergies() != tempHealthDocument.isAllergies()
                ||
                healthDocument.isAspirin() != tempHealthDocument.isAspirin()
                ||
                healthDocument.isAsthma() != tempHealthDocument.isAsthma()
                ||
                healthDocument.isBloodPressure() != tempHealthDocument.isBloodPressure()
                ||
                healthDocument.isConvulsion() != tempHealthDocument.isConvulsion()
                ||
                healthDocument.isDiabetes() != tempHealthDocument.isDiabetes()
                ||
                healthDocument.isHeart() != tempHealthDocument.isHeart()
                ||
                healthDocument.isHepatitis() != tempHealthDocument.isHepatitis()
                ||
                healthDocument.isHiv() != tempHealthDocument.isHiv()
                ||
                healthDocument.isRheumatoidArthritis() != tempHealthDocument.isRheumatoidArthritis()
                ||
                healthDocument.isLung() != tempHealthDocument.isLung()
                ||
                healthDocument.isNumb() != tempHealthDocument.isNumb()
                ||
                healthDocument.isPenicillin() != tempHealthDocument.isPenicillin()
                ||
                healthDocument.isSpleen() != tempHealthDocument.isSpleen()
                ||
                healthDocument.isStomach() != tempHealthDocument.isStomach()
                ||
                healthDocument.isStroke() != tempHealthDocument.isStroke()
                ||
                healthDocument.isThyroid() != tempHealthDocument.isThyroid();
    }
}
