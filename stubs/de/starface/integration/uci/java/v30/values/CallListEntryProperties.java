// Stand-in for the PBX host: the properties a call list is ordered by.
package de.starface.integration.uci.java.v30.values;

public enum CallListEntryProperties {
    callDescription,
    calledNumber,
    callerNumber,
    duration,
    startTime;

    /**
     * @return DESCENDING for startTime, newest first, else ASCENDING
     */
    public OrderDirection getDefaultOrderDirection() {
        return this == startTime ? OrderDirection.DESCENDING : OrderDirection.ASCENDING;
    }
}
