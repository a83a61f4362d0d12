package com.selvarel.synergy.core.helpers;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.tz.Provider;

/**
 * Provider that returns a fixed-offset zone based on the current offset of the system time zone.
 */
public class FastDateTimeZoneProvider implements Provider {

    /**
     * Filled once from the platform's ids at class load.
     */
    public static final Set<String> availableIds = new HashSet<String>();

    static {
        // add java time zone ids to list of available ids
        availableIds.addAll(Arrays.asList(TimeZone.getAvailableIDs()));
    }

    /**
     * Get a list of all available ids from the system.
     *
     * @return a Set of String ids
     */
    @Override
    public Set getAvailableIDs() {
        return availableIds;
    }

    /**
     * Get a time zone instance for the specified id.
     *
     * @param id the id to load, null returns the default
     * @return the loaded zone, the default zone if the time zone cannot be loaded
     */
    @Override
    public DateTimeZone getZone(final String id) {
        // The offset is fixed when called, adding DST savings only if daylight time is in effect
        // now; e.g. raw +1h in summer gives +2h, and later transitions are not followed.
        DateTimeZone zone;
        if (id == null) {
            zone = DateTimeZone.getDefault();
        } else {
            // TimeZone resolves unknown ids to GMT, giving offset zero.
            final TimeZone timeZone = TimeZone.getTimeZone(id);
            if (timeZone == null) {
                zone = DateTimeZone.getDefault();
            } else {
                int milliSecondOffset = timeZone.getRawOffset();
                final boolean daylight = timeZone.inDaylightTime(new Date());

                if (daylight) {
                    milliSecondOffset += timeZone.getDSTSavings();
                }
                zone = DateTimeZone.forOffsetMillis(milliSecondOffset);
            }
        }

        return zone;
    }

}
