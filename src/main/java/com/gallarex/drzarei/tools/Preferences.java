package com.gallarex.drzarei.tools;

/**
 * Static holder for app-wide switches. The private constructor stops it from being instantiated.
 */
public class Preferences {

    //Do we want to see logs or not?
    public static boolean DEBUG_LOG = true;

    private Preferences(){
    }
}
