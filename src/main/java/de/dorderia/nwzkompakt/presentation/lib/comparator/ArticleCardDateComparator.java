/*
 * Orders cards by their parsed date, newest first. Cards whose date cannot be parsed sort after
 * all others and count as equal among themselves.
 */
package de.dorderia.nwzkompakt.presentation.lib.comparator;

import de.dorderia.nwzkompakt.data.model.resort.ArticleCard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Newest card first, by the card's date as the API sends it ("2024-05-01T18:30:00", optionally
 * followed by a zone). Cards without a readable date go last.
 */
public class ArticleCardDateComparator implements Comparator<ArticleCard> {

    private static final String API_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    @Override
    public int compare(ArticleCard first, ArticleCard second) {
        Date firstDate = parse(first.date);
        Date secondDate = parse(second.date);
        if (firstDate == null && secondDate == null) {
            // Two unreadable dates are equal, so a stable sort keeps their order.
            return 0;
        }
        if (firstDate == null) {
            return 1;
        }
        if (secondDate == null) {
            return -1;
        }
        // Comparing second to first gives descending order.
        return secondDate.compareTo(firstDate);
    }

    private static Date parse(String date) {
        // The pattern has 21 characters, two of them quotes, so 19 is the length of a full date
        // such as 2024-05-01T18:30:00. Shorter strings are rejected without parsing.
        if (date == null || date.length() < API_DATE_PATTERN.length() - 2) {
            return null;
        }
        try {
            // A new formatter on each call means none is shared between threads. parse reads from
            // the start and ignores trailing text such as a zone, so the time is read in the
            // device's default zone.
            return new SimpleDateFormat(API_DATE_PATTERN, Locale.GERMANY).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
