// Stand-in for the PBX host: one page of a call list query of its CDR store.
package de.vertico.starface.persistence.databean.calllist;

import de.vertico.starface.persistence.connector.cdr.CallInfo;

import java.util.List;

public class CallList {

    private final List<CallInfo> callList;
    private final int resultLength;

    public CallList(List<CallInfo> callList, int resultLength) {
        this.callList = callList;
        this.resultLength = resultLength;
    }

    public List<CallInfo> getCallList() {
        return callList;
    }

    /**
     * @return the count of all matches, before paging
     */
    public int getResultLength() {
        return resultLength;
    }
}
