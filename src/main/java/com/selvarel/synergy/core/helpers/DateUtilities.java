/*
 * Answers whether a DateTime falls on today's date as seen in a settable time zone.
 */
package com.selvarel.synergy.core.helpers;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtilities {
    private static TimeZone systemTimeZone;

    public static boolean isToday(final DateTime date) {
        final DateTime today = getRealToday();
        return date.withTimeAtStartOfDay().equals(today.withTimeAtStartOfDay());
    }

    public static DateTime getRealToday() {

        final DateTime today = new DateTime(DateTimeZone.forTimeZone(systemTimeZone));
        final DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss");
        // Formatting and then reparsing drops milliseconds and reads the wall-clock fields back in
        // the default zone; a null systemTimeZone means the default zone.
        return fmt.parseDateTime(fmt.print(today));

    }

    public static void setSystemTimeZone(final TimeZone tz) {
        systemTimeZone = tz;
    }
}
