package com.ems.jeffcat.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns the server's dates into the forms the screens show.
 */
public class DateFactory {

    private static final String SERVER_DATE = "MM/dd/yyyy";

    private static DateFactory instance;

    public static synchronized DateFactory getInstance() {
        if (instance == null) instance = new DateFactory();
        return instance;
    }

    /**
     * Day and short month, e.g. "05 Jan"; the schedule cards put the day over the month.
     */
    public String getConvertedDate5(String serverDate) {
        return convert(serverDate, "dd MMM");
    }

    /**
     * Short month, day and year, e.g. "Jan 05, 2030".
     */
    public String getConvertedDate2(String serverDate) {
        return convert(serverDate, "MMM dd, yyyy");
    }

    private String convert(String serverDate, String pattern) {
        String s = "";
        try {
            Date date = new SimpleDateFormat(SERVER_DATE).parse(serverDate);
            s = new SimpleDateFormat(pattern).format(date);
        } catch (ParseException e) {
            // On a bad string the result stays "", as in TimeUtils.
            e.printStackTrace();
        }
        return s;
    }

    /**
     * A server date and time ("yyyy-MM-dd'T'HH:mm:ss") as the date alone, "MM/dd/yyyy"; a value in
     * another form is returned as it came.
     */
    public String getConvertedDateOnly(String date) {
        try {
            return new SimpleDateFormat(SERVER_DATE, Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
