package com.gallarex.drzarei.calendar;

/**
 * Central repository for various constants.
 */
public class Constants {

    /**
     * The error message when year is equal to 0.
     */
    public static final String YEAR_0_IS_INVALID = "Year 0 is invalid!";

    /**
     * The error message when certain day is out of range.
     */
    public static final String IS_OUT_OF_RANGE = "is out of range!";

    /**
     * The error message when certain function or method is not yet implemented.
     */
    public static final String NOT_IMPLEMENTED_YET = "not implemented yet!";

    /**
     * The string constant #MONTH.
     */
    public static final String MONTH = "month";

    /**
     * The string constant #DAY.
     */
    public static final String DAY = "day";

}
