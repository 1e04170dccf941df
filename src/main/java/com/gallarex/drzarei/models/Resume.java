/*
 * Holds one resume entry's description; its id can be set, but this class has no getter for it.
 */
package com.gallarex.drzarei.models;

/**
 * One entry of the doctor's resume.
 */
public class Resume {

    private int id;
    private String description;

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
