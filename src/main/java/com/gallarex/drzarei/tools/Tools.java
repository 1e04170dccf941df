/*
 * Static helpers that check connectivity, convert between Date objects and "yyyy-MM-dd HH:mm:ss"
 * strings, build a Persian-calendar timestamp, log only when Preferences.DEBUG_LOG is set, and
 * convert digits between Persian and ASCII forms. The SharedPreferences wrappers all use the one
 * private file named by Constants.SHARED_PREFERENCES_TAG, and each passes its plain key through
 * SecurityMethods.md5 before storing or reading. A value stored with a setter can therefore be
 * read only by a getter given the same plain key. getOffsetTime links the two groups by adding the
 * long stored under "serverOffsrt" to a parsed time.
 */
package com.gallarex.drzarei.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.gallarex.drzarei.calendar.CivilDate;
import com.gallarex.drzarei.calendar.DateConverter;
import com.gallarex.drzarei.calendar.PersianDate;
import com.gallarex.drzarei.security.SecurityMethods;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Tools {

    /**
     * The private constructor stops instantiation; every member is static.
     */
    private Tools() {
    }

    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo gives null when there is no active network, so the result is true
        // only when one exists and reports itself connected.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Parses in the device's default time zone; if parsing fails, the stack trace is printed and
     * the current time, taken when result was created, is returned instead.
     */
    public static Date getDate(String datetime) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date result = new Date();
        try {
            result.setTime(df.parse(datetime).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * Shifts the parsed time by the stored offset in milliseconds, which is 0 if never set. For
     * example, 10:00:00 with an offset of 90000 becomes 10:01:30. If parsing fails, the current
     * time is formatted without any offset.
     */
    public static String getOffsetTime(Context context, String datetime) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date result = new Date();
        try {
            result.setTime(df.parse(datetime).getTime() + getLongSharedPreferences(context, "serverOffsrt"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(result);
    }

    /**
     * Same as getOffsetTime but with the caller's offset, so a negative value moves the time
     * earlier.
     */
    public static String addOffsetToDatetime(String datetime, long offset) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date result = new Date();
        try {
            result.setTime(df.parse(datetime).getTime() + offset);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(result);
    }

    /**
     * Returns datetime1 minus datetime2 in milliseconds: 10:00:30 minus 10:00:00 on the same day
     * gives 30000. If either string fails to parse, the result stays 0.
     */
    public static long getDateTimesDiff (String datetime1, String datetime2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long diff = 0;
        try {
            diff = df.parse(datetime1).getTime() - df.parse(datetime2).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;
    }

    /**
     * Uses the same pattern as getDate, so the result can be parsed back by the methods above.
     */
    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
    }

    /**
     * Only the date is converted to the Persian calendar, and only month and day are zero-padded.
     * Hours, minutes and seconds come from a separate Date and are written unpadded, so 9:05:03
     * appears as "9:5:3".
     */
    public static String getPersianDateTime() {
        CivilDate civilDate = new CivilDate(Calendar.getInstance());
        PersianDate persianDate = DateConverter.civilToPersian(civilDate);
        Date now = new Date();

        return persianDate.getYear() + "-" + Tools.oneDigitToTwoDigitString(persianDate.getMonth()) + "-" +
                Tools.oneDigitToTwoDigitString(persianDate.getDayOfMonth()) + " " + now.getHours() + ":" + now.getMinutes() +
                ":" + now.getSeconds();


    }

    /**
     * Writes at info level, and only while Preferences.DEBUG_LOG is true.
     */
    public static void logger(String tag, String message) {
        if (Preferences.DEBUG_LOG) {
            Log.i(tag, message);
        }
    }

    public static void logger(String tag, int message) {
        if (Preferences.DEBUG_LOG) {
            Log.i(tag, String.valueOf(message));
        }
    }

    /**
     * apply() writes asynchronously. The boolean, int, long and String setters below use the same
     * file and key transformation.
     */
    public static void setSharedPreferences(Context context, String key, boolean bool) {
        SharedPreferences preferences =
                context.getSharedPreferences(Constants.SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SecurityMethods.md5(key), bool);
        editor.apply();
    }

    public static void setSharedPreferences(Context context, String key, int number) {
        SharedPreferences preferences =
                context.getSharedPreferences(Constants.SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(SecurityMethods.md5(key), number);
        editor.apply();
    }

    public static void setSharedPreferences(Context context, String key, long number) {
        SharedPreferences preferences =
                context.getSharedPreferences(Constants.SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(SecurityMethods.md5(key), number);
        editor.apply();
    }

    public static void setSharedPreferences(Context context, String key, String string) {
        if (key.contains("LastMessageEntered"))
            logger("ds", "SDd");
        SharedPreferences preferences =
                context.getSharedPreferences(Constants.SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SecurityMethods.md5(key), string);
        editor.apply();
    }

    /**
     * Removes the entry only when isSharedPreferencesSet finds it, so an absent key leads to no
     * edit.
     */
    public static void unSetSharedPreferences(Context mContext, String sharedPreferencesKey) {
        if (isSharedPreferencesSet(mContext, sharedPreferencesKey)) {
            SharedPreferences preferences =
                    mContext.getSharedPreferences(Constants.SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(SecurityMethods.md5(sharedPreferencesKey));
            editor.apply();
        }
    }

    public static boolean isSharedPreferencesSet(Context mContext, String sharedPreferencesKey) {
        SharedPreferences preferences =
                mContext.getSharedPreferences(Constants.SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE);
        return preferences.contains(SecurityMethods.md5(sharedPreferencesKey));
    }

    /**
     * Returns 0 when the key is absent. The long getter also defaults to 0, the String getter to
     * "", and the boolean getter to false.
     */
    public static int getIntSharedPreferences(Context mContext, String sharedPreferencesKey) {
        SharedPreferences preferences =
                mContext.getSharedPreferences(Constants.SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE);
        return preferences.getInt(SecurityMethods.md5(sharedPreferencesKey), 0);
    }

    public static long getLongSharedPreferences(Context mContext, String sharedPreferencesKey) {
        SharedPreferences preferences =
                mContext.getSharedPreferences(Constants.SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE);
        return preferences.getLong(SecurityMethods.md5(sharedPreferencesKey), 0);
    }

    public static String getStringSharedPreferences(Context mContext, String sharedPreferencesKey) {
        SharedPreferences preferences =
                mContext.getSharedPreferences(Constants.SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE);
        return preferences.getString(SecurityMethods.md5(sharedPreferencesKey), "");
    }

    public static boolean getBooleanSharedPreferences(Context mContext, String sharedPreferencesKey) {
        SharedPreferences preferences =
                mContext.getSharedPreferences(Constants.SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE);
        return preferences.getBoolean(SecurityMethods.md5(sharedPreferencesKey), false);
    }

    /**
     * Clears every entry in the file, including the stored server offset, which getOffsetTime then
     * reads as 0.
     */
    public static void removeAllSharedPreferences(Context mContext) {
        SharedPreferences preferences =
                mContext.getSharedPreferences(Constants.SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Maps each Persian digit to its ASCII digit and the Arabic decimal separator to '.'. For
     * example, "۱۲٫۵" becomes "12.5". Other characters are left unchanged.
     */
    public static String getEnglishNumber(String persianNumber) {
        return persianNumber.replace('۰', '0').replace('۱', '1').replace('۲', '2').replace('۳', '3').replace('۴', '4')
                .replace('۵', '5').replace('۶', '6').replace('۷', '7').replace('۸', '8').replace('۹', '9').replace('٫', '.');
    }

    /**
     * Reverses getEnglishNumber: "12.5" becomes "۱۲٫۵".
     */
    public static String getPersianNumber(String englishNumber) {
        return englishNumber.replace('0', '۰').replace('1', '۱').replace('2', '۲').replace('3', '۳').replace('4', '۴')
                .replace('5', '۵').replace('6', '۶').replace('7', '۷').replace('8', '۸').replace('9', '۹').replace('.', '٫');
    }

    /**
     * Values from 0 to 9 get a leading zero, so 7 gives "07" while 12 gives "12".
     */
    public static String oneDigitToTwoDigitString(int number) {
        if (number / 10 == 0)
            return "0" + number;
        else
            return String.valueOf(number);
    }
}
