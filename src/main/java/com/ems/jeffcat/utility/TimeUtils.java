/*
 * Static helpers that split millisecond or second counts into clock-style strings and convert time
 * units. They also format and parse the "yyyy-MM-dd'T'HH:mm:ss" UTC strings used for web dates.
 * Each method builds its own formatter on every call, so no formatter is shared between threads.
 * Durations are split with integer division, so every field truncates.
 */
package com.ems.jeffcat.utility;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    /**
     * Returns whole minutes from oldTime to currentTime, truncated toward zero: 150000 ms apart
     * gives 2, and an oldTime later than currentTime gives a negative count.
     */
    public static long compareTwoTimeStamps(Timestamp currentTime,
                                            Timestamp oldTime) {
        long minutes;
        long seconds;
        long milliSeconds = currentTime.getTime() - oldTime.getTime();

        seconds = milliSeconds / 1000;
        minutes = milliSeconds / (60 * 1000);

        return minutes;
    }

    /**
     * 3725 seconds splits into 1 h, 2 min and 5 s and gives "01:02:05". Hours do not wrap at 24,
     * so 90000 gives "25:00:00".
     */
    public static String formatTimeToHHMMSS(int seconds) {
        int numHours = seconds / 3600;
        seconds = seconds % 3600;
        int numMinutes = seconds / 60;
        seconds = seconds % 60;

        String result = String.format(Locale.getDefault(), "%02d:%02d:%02d", numHours, numMinutes, seconds);
        return result;
    }

    /**
     * Same split as above, but digits are rendered in the given locale instead of the device
     * default.
     */
    public static String formatTimeToHHMMSS(Locale locale, int seconds) {
        int numHours = seconds / 3600;
        seconds = seconds % 3600;
        int numMinutes = seconds / 60;
        seconds = seconds % 60;

        String result = String.format(locale, "%02d:%02d:%02d", numHours, numMinutes, seconds);
        return result;
    }

    /**
     * 3725042 ms gives "01:02:05:042", with milliseconds zero-padded to three digits.
     */
    public static String formatMSTimeToHHMMSSMS(long milliSeconds) {
        int ms = (int) (milliSeconds % 1000);
        int seconds = (int) (milliSeconds / 1000);

        int numHours = seconds / 3600;
        seconds = seconds % 3600;
        int numMinutes = seconds / 60;
        seconds = seconds % 60;

        String result = String.format(Locale.getDefault(), "%02d:%02d:%02d:%03d", numHours, numMinutes, seconds, ms);
        return result;
    }

    public static String getConvertedDate3(String webDate) {
        String s = "";
        try {
            // The input is read as a UTC wall-clock time. DateFormat.parse needs only a leading
            // match, so trailing text such as fractional seconds is ignored.
            DateFormat dtCalendar = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            dtCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date postedDate = dtCalendar.parse(webDate);

            // No time zone is set, so the output uses the device's default zone and locale, with
            // the full month name and a 12-hour clock plus AM/PM marker.
            SimpleDateFormat sf = new SimpleDateFormat("MMMM dd, yyyy hh:mm aa");
            s = sf.format(postedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Returns an empty string when the input does not match the pattern.
        return s;
    }

    public static String getCurrentTimeStringForFileName() {
        // Local time to the second, 13 characters long; two calls within the same second give the
        // same name.
        final String DATE_TIME_FORMAT_ONE = "yyMMdd_HHmmss";
        SimpleDateFormat dateFormatOne = new SimpleDateFormat(
                DATE_TIME_FORMAT_ONE, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        return dateFormatOne.format(calendar.getTime());
    }

    public static String getDate(Calendar calendar, long milliSeconds) {
        // Overwrites the caller's calendar with the given instant as a side effect.
        calendar.setTimeInMillis(milliSeconds);
        return DateFormat.getDateInstance().format(calendar.getTime());
    }
    public static String getDateTime(long milliSecs) {
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSecs);
        return dateFormat.format(calendar.getTime());
    }

    public static long getMillisecondsInDays(int days) {
        // 2 days gives 172800000, and even the largest int number of days still fits in a long.
        return TimeUnit.MILLISECONDS.convert(days, TimeUnit.DAYS);
    }

    public static long getMillisecondsInHours(int hours) {
        return TimeUnit.MILLISECONDS.convert(hours, TimeUnit.HOURS);
    }

    public static final long NANO_SECONDS_IN_MILLI_SECONDS = 1000000L;


    /**
     * Prints only the minutes within the hour and the seconds, so 3725000 ms gives "02:05".
     */
    public static String getTimeDuration(long ms) {
        int seconds = (int) (ms / 1000);

        int numHours = seconds / 3600;
        seconds = seconds % 3600;
        int numMinutes = seconds / 60;
        seconds = seconds % 60;

        return String.format(Locale.getDefault(), "%02d:%02d", numMinutes, seconds);
    }

    public static String getTimeDurationWithMillis(long milliSeconds) {
        int ms = (int) (milliSeconds % 1000);
        int seconds = (int) (milliSeconds / 1000);

        int numHours = seconds / 3600;
        seconds = seconds % 3600;
        int numMinutes = seconds / 60;
        seconds = seconds % 60;

        // Milliseconds are space-padded to width 3, so 3725042 gives "01:02:05  42".
        return String.format(Locale.getDefault(), "%02d:%02d:%02d %3d", numHours, numMinutes, seconds, ms);
    }

    public static int getTimeInSeconds(long ms) {
        // Truncates toward zero, so 1999 ms gives 1.
        int seconds = (int) (ms / 1000);

        return seconds;
    }

    public static String getWebDate() {

        // Produces the same pattern getConvertedDate3 parses, so its output can be passed straight
        // to that method.
        SimpleDateFormat dtCalendar = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dtCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        String webdate = dtCalendar.format(new Date(System.currentTimeMillis()));

        return webdate;
    }

}
