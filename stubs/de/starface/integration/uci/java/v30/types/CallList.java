// Stand-in for the PBX host: a call list as its client interface returns it.
package de.starface.integration.uci.java.v30.types;

import de.starface.integration.uci.java.v30.values.CallListEntryDirection;
import de.starface.integration.uci.java.v30.values.CallListEntryProperties;
import de.starface.integration.uci.java.v30.values.CallListEntryResult;
import de.starface.integration.uci.java.v30.values.OrderDirection;

import java.util.Date;
import java.util.List;

public class CallList {

    private String groupRestriction;
    private int countLimit;
    private int countOffset;
    private CallListEntryDirection directionRestriction;
    private OrderDirection orderDirection;
    private CallListEntryProperties orderProperty;
    private CallListEntryResult resultRestriction;
    private Date startAfter;
    private Date startBefore;
    private List<CallListEntry> entries;
    private int totalCount;

    public void setGroupRestriction(String groupRestriction) {
        this.groupRestriction = groupRestriction;
    }

    public void setCountLimit(int countLimit) {
        this.countLimit = countLimit;
    }

    public void setCountOffset(int countOffset) {
        this.countOffset = countOffset;
    }

    public void setDirectionRestriction(CallListEntryDirection directionRestriction) {
        this.directionRestriction = directionRestriction;
    }

    public void setOrderDirection(OrderDirection orderDirection) {
        this.orderDirection = orderDirection;
    }

    public void setOrderProperty(CallListEntryProperties orderProperty) {
        this.orderProperty = orderProperty;
    }

    public void setResultRestriction(CallListEntryResult resultRestriction) {
        this.resultRestriction = resultRestriction;
    }

    public void setStartAfter(Date startAfter) {
        this.startAfter = startAfter;
    }

    public void setStartBefore(Date startBefore) {
        this.startBefore = startBefore;
    }

    public List<CallListEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<CallListEntry> entries) {
        this.entries = entries;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
