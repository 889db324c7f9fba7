/*
 * diffTime parses a dd/MM/yyyy HH:mm string and returns the whole hours from now until that time;
 * formatDate writes a Date in the same pattern.
 */
package com.evdevan.apptfleet.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Instant;
import org.joda.time.Interval;

public class DateUtil {

    private static final String DATE_FORMAT = "dd/MM/yyyy HH:mm";

    public static long diffTime(String str) {
        Date stop = FormatterUtil.data(str);
        DateTime dt2 = new DateTime(stop);
        // The interval cannot end before it starts, so a time already past throws
        // IllegalArgumentException. Hours are truncated: 90 minutes ahead returns 1.
        return new Interval(new Instant(), dt2).toDuration().getStandardHours();
    }

    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, new Locale("pt_BR"));
        return dateFormat.format(date);
    }
}
