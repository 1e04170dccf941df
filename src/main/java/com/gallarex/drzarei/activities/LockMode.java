/*
 * Chooses LockActivity's behaviour: verify the PIN, set a new one, or verify and then open chat.
 */
package com.gallarex.drzarei.activities;

public enum LockMode {

    LOCK,
    SET,
    NOTIFICATION

}
