package de.dravolor.informationapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateTimeFormatter {

    // DEFAULT TIME AND DATE FORMAT STRINGS
    public static final String DATE_FORMAT_GERMAN = "dd.MM.yyyy";
    public static final String DATE_FORMAT_SERVER = "yyyy-MM-dd";
    public static final String TIME_FORMAT_GERMAN = "HH:mm:ss";
    public static final String TIME_FORMAT_SERVER = "HH:mm";
    public static final String TIMESTAMP_FORMAT = DATE_FORMAT_SERVER + "'T'" + TIME_FORMAT_GERMAN + "'Z'";


    // CONSTRUCT
    /**
     * Construct a new Date Formatter instance.
     */
    private DateTimeFormatter() {}


    // METHODS

    /**
     * Converts a milliseconds long value into a formatted timestamp String e.g. "yyyy-MM-dd'T'HH:mm:ss'Z'"
     *
     * @param milliseconds the milliseconds long value that should be converted into timestamp
     * @return the formatted timestamp string
     */
    public static String getTimestampFormatted(final long milliseconds) {
        SimpleDateFormat format = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.GERMAN);
        // The trailing 'Z' marks the time as UTC.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(milliseconds);
    }

    /**
     * Returns a ready formatted String with the current date and timestamp
     *
     * @return a formatted String with the current date and timestamp <code>dd.MM.yyyy HH:mm:ss</code>
     */
    public static String getCurrentTimestamp() {
        final Date date = new Date();
        return new SimpleDateFormat(DATE_FORMAT_GERMAN + " " + TIME_FORMAT_GERMAN, Locale.GERMAN).format(date);
    }

    /**
     * Returns a ready formatted String with the current date
     *
     * @return a formatted String with the current date
     */
    public static String getCurrentDate() {
        final Date date = new Date();
        return new SimpleDateFormat(DATE_FORMAT_GERMAN, Locale.GERMAN).format(date);
    }

    /**
     * Changes the given server date format String into a german date format String
     *
     * @param date the date String that should be formatted from server format to german format
     * @return the formatted date
     * @throws ParseException if the given date is not convertible with the server date format due to an unexpected error
     */
    public static String getDateFormatted(final String date) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_SERVER, Locale.GERMAN);
        final Date dateFromString = formatter.parse(date);
        formatter.applyPattern(DATE_FORMAT_GERMAN);
        return formatter.format(dateFromString);
    }
}
