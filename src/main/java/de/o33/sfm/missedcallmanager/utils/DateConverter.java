package de.o33.sfm.missedcallmanager.utils;

import org.joda.time.DateTime;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * Converts between the time types of the OCI events, the module and the call list, in the system
 * default zone.
 */
public final class DateConverter {

    private DateConverter() {
    }

    public static LocalDateTime jodaTimeToLocal(DateTime dateTime) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(dateTime.getMillis()), ZoneId.systemDefault());
    }

    public static Date localToDate(LocalDateTime localDateTime) {
        return Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
    }
}
