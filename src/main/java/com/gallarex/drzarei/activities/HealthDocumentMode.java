/*
 * Selects what the health document stepper does; it is reset to NOT_SET when the stepper closes.
 */
package com.gallarex.drzarei.activities;

public enum HealthDocumentMode {

    CREATE,
    SHOW,
    EDIT,
    NOT_SET

}
