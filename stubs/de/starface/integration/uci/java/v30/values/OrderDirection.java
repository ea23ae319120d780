// Stand-in for the PBX host: a sort direction.
package de.starface.integration.uci.java.v30.values;

public enum OrderDirection {
    ASCENDING,
    DESCENDING
}
