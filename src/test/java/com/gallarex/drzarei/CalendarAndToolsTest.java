/*
 * Checks DateConverter's Gregorian-to-Persian conversion on fixed dates, most of them at the
 * Persian new year, and Tools' helpers for digits, zero padding and "yyyy-MM-dd HH:mm:ss"
 * date-time strings. The last test stores a server offset in shared preferences, then reads it
 * back through getOffsetTime.
 */
package com.gallarex.drzarei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallarex.drzarei.calendar.CivilDate;
import com.gallarex.drzarei.calendar.DateConverter;
import com.gallarex.drzarei.calendar.PersianDate;
import com.gallarex.drzarei.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * The Persian date conversion on known dates, and Tools' number and date helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarAndToolsTest {

    /**
     * Builds a year/month/day string with no zero padding, so 1 January 2000 compares as
     * "1378/10/11".
     */
    private static String persian(int year, int month, int day) {
        PersianDate date = DateConverter.civilToPersian(new CivilDate(year, month, day));
        return date.getYear() + "/" + date.getMonth() + "/" + date.getDayOfMonth();
    }

    @Test
    public void gregorianDatesConvertToPersian() {
        assertEquals("1378/10/11", persian(2000, 1, 1));
        // Around the new year: 20 March 2024 is the first day of 1403. A year later, 20 March 2025
        // is still 30 of month 12, and 1404 begins on the 21st.
        assertEquals("1403/1/1", persian(2024, 3, 20));
        assertEquals("1403/12/30", persian(2025, 3, 20));
        assertEquals("1404/1/1", persian(2025, 3, 21));
        assertEquals("1395/12/30", persian(2017, 3, 20));
        assertEquals("1405/9/21", persian(2026, 12, 12));
    }

    @Test
    public void numbersConvertBetweenPersianAndEnglishDigits() {
        // The decimal point changes too, not only the digits. getEnglishNumber maps both back and
        // leaves letters and spaces as they are.
        assertEquals("۰۹۱۲٫۵", Tools.getPersianNumber("0912.5"));
        assertEquals("0912.5 abc", Tools.getEnglishNumber("۰۹۱۲٫۵ abc"));
        // Only values below 10 get a leading zero.
        assertEquals("07", Tools.oneDigitToTwoDigitString(7));
        assertEquals("12", Tools.oneDigitToTwoDigitString(12));
    }

    @Test
    public void dateTimesShiftAndSubtract() {
        // The offset is in milliseconds: 3600000 ms adds one hour.
        assertEquals("2020-01-01 11:00:00", Tools.addOffsetToDatetime("2020-01-01 10:00:00", 3600000));
        // Gives first minus second in milliseconds: 09:58:30 − 10:00:00 = −90 s = −90000. An
        // unparseable string gives 0 instead of throwing.
        assertEquals(-90000, Tools.getDateTimesDiff("2020-01-01 09:58:30", "2020-01-01 10:00:00"));
        assertEquals(0, Tools.getDateTimesDiff("broken", "2020-01-01 10:00:00"));
        // A stored offset of −60000 ms makes getOffsetTime move 10:00:00 back one minute.
        Tools.setSharedPreferences(RuntimeEnvironment.getApplication(), "serverOffsrt", -60000L);
        assertEquals("2020-01-01 09:59:00", Tools.getOffsetTime(RuntimeEnvironment.getApplication(), "2020-01-01 10:00:00"));
        // An unparseable string gives about the current time, allowing 5 seconds.
        assertTrue(Math.abs(Tools.getDate("broken").getTime() - new Date().getTime()) < 5000);
        assertTrue(Tools.getPersianDateTime().startsWith(DateConverter.civilToPersian(new CivilDate(java.util.Calendar.getInstance())).getYear() + "-"));
    }
}
