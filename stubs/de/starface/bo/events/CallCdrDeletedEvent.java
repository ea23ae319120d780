// Stand-in for the PBX host: the event that some of an account's CDRs were deleted.
package de.starface.bo.events;

import java.util.List;

public class CallCdrDeletedEvent {

    private final int accountId;
    private final List<String> callIds;

    public CallCdrDeletedEvent(int accountId, List<String> callIds) {
        this.accountId = accountId;
        this.callIds = callIds;
    }

    @Override
    public String toString() {
        return "CallCdrDeletedEvent[accountId=" + accountId + ", callIds=" + callIds + "]";
    }
}
