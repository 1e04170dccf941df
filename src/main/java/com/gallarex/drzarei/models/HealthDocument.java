/*
 * Holds one person's health questionnaire as a mutable bean: a few free-text answers and many
 * yes/no flags, each with a plain getter and setter that stores or returns the value as given,
 * with no checks. Callers fill it through the setters and read it back through the getters, and
 * copy() gives a separate duplicate so a form can be edited without touching the original.
 */
package com.gallarex.drzarei.models;

/**
 * Implementing Cloneable is what lets copy() call Object.clone; without it clone would throw and
 * copy() would fail with an AssertionError.
 */
public class HealthDocument implements Cloneable {
    private int id;
    /**
     * Text fields are null until their setter runs, and setters accept null or empty text
     * unchanged, so readers must allow for null.
     */
    private String documentNumber;
    private String insurance;
    private String trading;
    private String doctorHistory;
    /**
     * The flags from here through convulsion record yes/no answers; each starts false, so a form
     * whose setters were never called reads as all "no".
     */
    private boolean heart;
    private boolean hepatitis;
    private boolean stomach;
    private boolean stroke;
    private boolean thyroid;
    private boolean allergies;
    private boolean asthma;
    private boolean diabetes;
    private boolean hiv;
    private boolean bloodPressure;
    private boolean spleen;
    private boolean rheumatoidArthritis;
    private boolean lung;
    private boolean convulsion;
    /**
     * Free-text answer kept between the two groups of flags; like the other strings it stays null
     * until set.
     */
    private String medicine;
    /**
     * Second group of flags, from pregnancy to numb, which also start false until set.
     */
    private boolean pregnancy;
    private boolean penicillin;
    private boolean aspirin;
    private boolean numb;
    /**
     * otherMedicines and otherDescriptions are stored exactly as passed, with no trimming or
     * length limit.
     */
    private String otherMedicines;
    private String otherDescriptions;

    public String getDocumentNumber() {
        return documentNumber;
    }

    /**
     * Like every setter in this class, this one overwrites the previous value with no validation
     * or change tracking.
     */
    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public String getInsurance() {
        return insurance;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    public String getTrading() {
        return trading;
    }

    public void setTrading(String trading) {
        this.trading = trading;
    }

    public String getDoctorHistory() {
        return doctorHistory;
    }

    public void setDoctorHistory(String doctorHistory) {
        this.doctorHistory = doctorHistory;
    }

    public boolean isHeart() {
        return heart;
    }

    public void setHeart(boolean heart) {
        this.heart = heart;
    }

    public boolean isHepatitis() {
        return hepatitis;
    }

    public void setHepatitis(boolean hepatitis) {
        this.hepatitis = hepatitis;
    }

    public boolean isStomach() {
        return stomach;
    }

    public void setStomach(boolean stomach) {
        this.stomach = stomach;
    }

    public boolean isStroke() {
        return stroke;
    }

    public void setStroke(boolean stroke) {
        this.stroke = stroke;
    }

    public boolean isAllergies() {
        return allergies;
    }

    public void setAllergies(boolean allergies) {
        this.allergies = allergies;
    }

    public boolean isThyroid() {
        return thyroid;
    }

    public void setThyroid(boolean thyroid) {
        this.thyroid = thyroid;
    }

    public boolean isAsthma() {
        return asthma;
    }

    public void setAsthma(boolean asthma) {
        this.asthma = asthma;
    }

    public boolean isHiv() {
        return hiv;
    }

    public void setHiv(boolean hiv) {
        this.hiv = hiv;
    }

    public boolean isDiabetes() {
        return diabetes;
    }

    public void setDiabetes(boolean diabetes) {
        this.diabetes = diabetes;
    }

    public boolean isSpleen() {
        return spleen;
    }

    public void setSpleen(boolean spleen) {
        this.spleen = spleen;
    }

    public boolean isBloodPressure() {
        return bloodPressure;
    }

    public void setBloodPressure(boolean bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    public boolean isRheumatoidArthritis() {
        return rheumatoidArthritis;
    }

    public void setRheumatoidArthritis(boolean rheumatoidArthritis) {
        this.rheumatoidArthritis = rheumatoidArthritis;
    }

    public boolean isLung() {
        return lung;
    }

    public void setLung(boolean lung) {
        this.lung = lung;
    }

    public boolean isConvulsion() {
        return convulsion;
    }

    public void setConvulsion(boolean convulsion) {
        this.convulsion = convulsion;
    }

    public String getMedicine() {
        return medicine;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public boolean isPregnancy() {
        return pregnancy;
    }

    public void setPregnancy(boolean pregnancy) {
        this.pregnancy = pregnancy;
    }

    public boolean isPenicillin() {
        return penicillin;
    }

    public void setPenicillin(boolean penicillin) {
        this.penicillin = penicillin;
    }

    public boolean isAspirin() {
        return aspirin;
    }

    public void setAspirin(boolean aspirin) {
        this.aspirin = aspirin;
    }

    public boolean isNumb() {
        return numb;
    }

    public void setNumb(boolean numb) {
        this.numb = numb;
    }

    public String getOtherMedicines() {
        return otherMedicines;
    }

    public void setOtherMedicines(String otherMedicines) {
        this.otherMedicines = otherMedicines;
    }

    public String getOtherDescriptions() {
        return otherDescriptions;
    }

    public void setOtherDescriptions(String otherDescriptions) {
        this.otherDescriptions = otherDescriptions;
    }

    /**
     * A copy whose edits leave this document as it is; every field is a flag or an immutable
     * string, so a field-by-field copy is enough.
     */
    public HealthDocument copy() {
        // Object.clone builds a new HealthDocument holding the same field values without running a
        // constructor, so no field is reset to its default.
        try {
            return (HealthDocument) clone();
        } catch (CloneNotSupportedException e) {
            // Because the class implements Cloneable, clone does not throw here; wrapping the
            // checked exception in an AssertionError keeps copy() free of a throws clause.
            throw new AssertionError(e);
        }
    }
}
