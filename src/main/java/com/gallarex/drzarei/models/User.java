/*
 * Mutable holder for the user's profile text fields, the session token and whether the user is a
 * doctor. Every field except the doctor flag is a String, and no setter checks its value.
 */
package com.gallarex.drzarei.models;

/**
 * The signed-in user as the login reply and the stored preferences describe it.
 */
public class User {

    private String name;
    private String email;
    private String job;
    private String address;
    private String photoURL;
    private String phone;
    /**
     * Kept as text, exactly as given; ProfileActivity shows it as it is, with no date formatting.
     */
    private String birthDate;
    private String token;
    /**
     * False until set, so a User built without it counts as not a doctor.
     */
    private boolean doctor;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isDoctor() {
        return doctor;
    }

    public void setDoctor(boolean doctor) {
        this.doctor = doctor;
    }
}
