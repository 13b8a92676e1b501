package com.ems.jeffcat.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns the server's dates into the forms the screens show.
 */
public class DateFactory {

    private static DateFactory instance;

    public static DateFactory getInstance() {
        if (instance == null) instance = new DateFactory();
        return instance;
    }

    /**
     * A server date and time ("yyyy-MM-dd'T'HH:mm:ss") as the date alone, "MM/dd/yyyy"; a value in
     * another form is returned as it came.
     */
    public String getConvertedDateOnly(String date) {
        try {
            return new SimpleDateFormat("MM/dd/yyyy", Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
