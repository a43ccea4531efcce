/*
 * Converts date strings between patterns with SimpleDateFormat. A new formatter is built on every
 * call, since one SimpleDateFormat must not be used by several threads at once.
 */
package de.dorderia.nwzkompakt.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date conversions between API strings and display strings.
 */
public class DateUtils {

    /**
     * Format in which the API sends dates, e.g. "2024-05-01T18:30:00".
     */
    private static final String API_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Reads date with inPattern and writes it with outPattern, both in the device's default
     * locale. Throws when date does not match inPattern.
     */
    public static String toReadableDateWithoutLocale(String inPattern, String outPattern, String date) throws ParseException {
        // Parsing reads from the start of date and ignores any text after the match. A date that
        // does not fit the pattern throws ParseException to the caller.
        Date parsed = new SimpleDateFormat(inPattern).parse(date);
        return new SimpleDateFormat(outPattern).format(parsed);
    }

    /**
     * Writes an event's begin date from the API with outPattern (e.g. "dd.MM.yyyy"). A date in
     * another form is returned unchanged.
     */
    public static String getDateFormattedStringForEventTeaser(String outPattern, String eventBegin) {
        try {
            // Locale.GERMANY fixes the language of month and day names in outPattern, whatever the
            // device language is.
            Date parsed = new SimpleDateFormat(API_DATE_PATTERN, Locale.GERMANY).parse(eventBegin);
            return new SimpleDateFormat(outPattern, Locale.GERMANY).format(parsed);
        } catch (ParseException e) {
            return eventBegin;
        }
    }

    /**
     * Current time in seconds since the epoch.
     */
    public static long getSystemTimeSec() {
        // Integer division drops the remainder: 1999 ms gives 1 s.
        return System.currentTimeMillis() / 1000L;
    }
}
