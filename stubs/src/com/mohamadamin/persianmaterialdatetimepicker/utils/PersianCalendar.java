// Stand-in for the persianmaterialdatetimepicker library, which no registry serves: only what the
// app calls. It reads today's Persian date through the app's own calendar classes.
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import com.gallarex.drzarei.calendar.CivilDate;
import com.gallarex.drzarei.calendar.DateConverter;
import com.gallarex.drzarei.calendar.PersianDate;

import java.util.Calendar;

/**
 * Today's Persian date; the month counts from 0.
 */
public class PersianCalendar {

    private final PersianDate today = DateConverter.civilToPersian(new CivilDate(Calendar.getInstance()));

    public int getPersianYear() {
        return today.getYear();
    }

    public int getPersianMonth() {
        return today.getMonth() - 1;
    }

    public int getPersianDay() {
        return today.getDayOfMonth();
    }
}
