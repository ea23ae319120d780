// Stand-in for the PBX host: the direction of a call list entry.
package de.starface.integration.uci.java.v30.values;

public enum CallListEntryDirection {
    INBOUND,
    OUTBOUND
}
