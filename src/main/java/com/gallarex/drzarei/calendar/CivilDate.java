/*
 * Holds an immutable Gregorian year, month and day, checked when constructed; an out-of-range
 * month or day throws its range exception.
 */
package com.gallarex.drzarei.calendar;

import java.util.Calendar;

/**
 * A Gregorian (civil) date; the month counts from 1.
 */
public class CivilDate {

    private final int year;
    private final int month;
    private final int dayOfMonth;

    public CivilDate(Calendar calendar) {
        // Calendar.MONTH counts from 0, so 1 is added: January comes in as 0 and is stored as 1.
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public CivilDate(int year, int month, int dayOfMonth) {
        // Only month and day are checked here; any year is accepted.
        if (month < 1 || month > 12)
            throw new MonthOutOfRangeException(Constants.MONTH + " " + month + " " + Constants.IS_OUT_OF_RANGE);
        if (dayOfMonth < 1 || dayOfMonth > 31)
            throw new DayOutOfRangeException(Constants.DAY + " " + dayOfMonth + " " + Constants.IS_OUT_OF_RANGE);
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }
}
