/*
 * Holds one payment's date and paid amount, which MedicalDocument sums into its totals; the
 * document id can be set, but this class has no getter for it.
 */
package com.gallarex.drzarei.models;

/**
 * One payment made against a medical document.
 */
public class MedicalPayment {

    private int medical_id;
    private String date;
    private int paid;

    public void setMedical_id(int medical_id) {
        this.medical_id = medical_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }
}
