/*
 * Holds one document's date, cost and description with its list of payments; the paid total and
 * the remaining amount are computed from that list on every call.
 */
package com.gallarex.drzarei.models;

import java.util.List;

/**
 * One medical document of a patient: its cost and the payments made against it.
 */
public class MedicalDocument {

    private int id;
    private String date;
    private int cost;
    private String description;
    private List<MedicalPayment> payments;

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<MedicalPayment> getPayments() {
        return payments;
    }

    public void setPayments(List<MedicalPayment> payments) {
        this.payments = payments;
    }

    /**
     * The sum of every payment made so far.
     */
    public int getTotalPayment() {
        // payments must be set before this runs: a null list throws NullPointerException, and an
        // empty one gives 0. The int sum can overflow past 2,147,483,647.
        int total = 0;
        for (MedicalPayment payment : payments)
            total += payment.getPaid();
        return total;
    }

    public int getRemainingPayment() {
        // Negative when more has been paid than the cost: a cost of 100 with payments of 60 and 50
        // gives -10.
        return cost - getTotalPayment();
    }
}
