/*
 * Look-back periods for missed-call searches. calculateInterval returns the given time moved back
 * by one hour, one day or one week.
 */
package de.o33.sfm.missedcallmanager;

import java.time.LocalDateTime;

public enum Interval {
    HOUR("HOUR"),
    DAY("DAY"),
    WEEK("WEEK");

    private String value;

    Interval(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public LocalDateTime calculateInterval (LocalDateTime startTime) {

        switch (this) {
            case HOUR:
                return startTime.minusHours(1);
            case WEEK:
                return startTime.minusWeeks(1);
            // Covers DAY.
            default:
                return startTime.minusDays(1);
        }
    }
}
