package com.gallarex.drzarei.api;

/**
 * The register reply as Gson reads it: {"status": bool, "message": text}.
 */
public class RegisterResponse {

    /**
     * Gson fills these by name, so they must match the JSON keys.
     */
    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
