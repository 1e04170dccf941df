package com.gallarex.drzarei.calendar;

/**
 * Converts Gregorian dates to Persian ones through the Julian day number, with the 33-year cycle
 * breaks of the Persian calendar for its leap years.
 */
public class DateConverter {

    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    private DateConverter() {
    }

    public static PersianDate civilToPersian(CivilDate civil) {
        int jdn = civilToJdn(civil.getYear(), civil.getMonth(), civil.getDayOfMonth());
        int gregorianYear = civil.getYear();
        // The Persian year whose 1 Farvardin falls in this Gregorian year's March.
        int year = gregorianYear - 621;
        int[] cycle = persianYearInfo(year);
        // k is the number of days from 1 Farvardin of that year to this date. It is negative
        // before Nowruz.
        int k = jdn - civilToJdn(gregorianYear, 3, cycle[1]);
        if (k >= 0) {
            // Months 1 to 6 have 31 days each, which gives k from 0 to 185. For example, k = 40
            // gives month 2, day 10.
            if (k <= 185)
                return new PersianDate(year, 1 + k / 31, k % 31 + 1);
            k -= 186;
        } else {
            // The date is in the previous Persian year. Month 7 of that year starts 179 days
            // before 1 Farvardin, or 180 if its Esfand has 30 days.
            year -= 1;
            k += 179;
            // In this year's info, 1 means the previous year was a leap year.
            if (cycle[0] == 1)
                k += 1;
        }
        return new PersianDate(year, 7 + k / 30, k % 30 + 1);
    }

    /**
     * Julian day number of a Gregorian date.
     */
    private static int civilToJdn(int year, int month, int day) {
        // (month - 8) / 6 is -1 for January and February and 0 otherwise. The year therefore
        // starts in March, and the leap day falls at its end.
        int d = (year + (month - 8) / 6 + 100100) * 1461 / 4 + (153 * ((month + 9) % 12) + 2) / 5 + day - 34840408;
        return d - (year + 100100 + (month - 8) / 6) / 100 * 3 / 4 + 752;
    }

    /**
     * For a Persian year: {years since the last leap year, 0 in a leap year; the March day of
     * its first day in the Gregorian year it starts in}.
     */
    private static int[] persianYearInfo(int year) {
        // Only years from -61 up to, but not including, 3178 are covered.
        if (year < BREAKS[0] || year >= BREAKS[BREAKS.length - 1])
            throw new YearOutOfRangeException("year " + year + " " + Constants.IS_OUT_OF_RANGE);
        int gregorianYear = year + 621;
        int leapJ = -14;
        int jp = BREAKS[0];
        int jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (year < jm)
                break;
            // Each full 33-year cycle has 8 leap years, plus one for every 4 remaining years.
            leapJ += jump / 33 * 8 + jump % 33 / 4;
            jp = jm;
        }
        int n = year - jp;
        leapJ += n / 33 * 8 + (n % 33 + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4)
            leapJ += 1;
        int leapG = gregorianYear / 4 - (gregorianYear / 100 + 1) * 3 / 4 - 150;
        int march = 20 + leapJ - leapG;
        if (jump - n < 6)
            n = n - jump + (jump + 4) / 33 * 33;
        int leap = ((n + 1) % 33 - 1) % 4;
        // Java's % keeps the sign, so -1 comes out at the end of a cycle and is mapped to 4.
        if (leap == -1)
            leap = 4;
        return new int[]{leap, march};
    }
}
