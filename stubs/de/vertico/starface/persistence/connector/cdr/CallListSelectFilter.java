// Stand-in for the PBX host: what a call list query of its CDR store selects.
package de.vertico.starface.persistence.connector.cdr;

import java.util.Date;
import java.util.Set;

public class CallListSelectFilter {

    public enum SortColumn {
        Name, CalledNumber, CallerNumber, Duration, CallDate
    }

    int accountId;
    boolean showDeleted;
    boolean includeNonGroupCalls;
    Set<Integer> groupMembership;
    Boolean incoming;
    Boolean answered;
    SortColumn sortColumn = SortColumn.CallDate;
    boolean sortAscending;
    Date dateFrom;
    Date dateUntil;

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setShowDeleted(boolean showDeleted) {
        this.showDeleted = showDeleted;
    }

    public void setIncludeNonGroupCalls(boolean includeNonGroupCalls) {
        this.includeNonGroupCalls = includeNonGroupCalls;
    }

    public void setGroupMembership(Set<Integer> groupMembership) {
        this.groupMembership = groupMembership;
    }

    public void setIncoming(Boolean incoming) {
        this.incoming = incoming;
    }

    public void setAnswered(Boolean answered) {
        this.answered = answered;
    }

    public void setSortColumn(SortColumn sortColumn) {
        this.sortColumn = sortColumn;
    }

    public void setSortAscending(boolean sortAscending) {
        this.sortAscending = sortAscending;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setDateUntil(Date dateUntil) {
        this.dateUntil = dateUntil;
    }
}
