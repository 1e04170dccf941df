/*
 * Holds an immutable Persian year, month and day, and throws on year 0, a month outside 1 to 12 or
 * a day beyond its month's length.
 */
package com.gallarex.drzarei.calendar;

/**
 * A Persian (Solar Hijri) date; the month counts from 1 (Farvardin).
 */
public class PersianDate {

    private final int year;
    private final int month;
    private final int dayOfMonth;

    public PersianDate(int year, int month, int dayOfMonth) {
        if (year == 0)
            throw new YearOutOfRangeException(Constants.YEAR_0_IS_INVALID);
        if (month < 1 || month > 12)
            throw new MonthOutOfRangeException(Constants.MONTH + " " + month + " " + Constants.IS_OUT_OF_RANGE);
        // Months 1 to 6 allow 31 days and months 7 to 12 allow 30, so month 7 with day 31 throws;
        // month 12 allows 30 in every year.
        if (dayOfMonth < 1 || dayOfMonth > (month <= 6 ? 31 : 30))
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
