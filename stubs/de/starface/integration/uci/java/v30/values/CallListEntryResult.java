// Stand-in for the PBX host: how a call of the call list ended.
package de.starface.integration.uci.java.v30.values;

public enum CallListEntryResult {
    ANSWERED,
    MISSED
}
