package de.o33.sfm.missedcallmanager;

import de.o33.sfm.missedcallmanager.utils.DateConverter;
import de.starface.integration.uci.java.v30.exceptions.UciException;
import de.starface.integration.uci.java.v30.types.CallList;
import de.starface.integration.uci.java.v30.types.CallListEntry;
import de.starface.integration.uci.java.v30.values.CallListEntryDirection;
import de.starface.integration.uci.java.v30.values.CallListEntryProperties;
import de.starface.integration.uci.java.v30.values.CallListEntryResult;
import de.starface.integration.uci.java.v30.values.OrderDirection;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 *
 *  Get last missed calls for provided interval
 *
 */
public class MissedCallsCollector {

    private final IRuntimeEnvironment context;
    private final CallListBO callsBusinessObject;
    private final Interval interval;
    private final LocalDateTime answerTime;

    public MissedCallsCollector(IRuntimeEnvironment context, Interval interval, LocalDateTime answerTime) {
        this.context = context;
        // CallListBO is fetched from the runtime provider once, when the collector is built.
        this.callsBusinessObject = context.provider().fetch(CallListBO.class);
        this.interval = interval;
        this.answerTime = answerTime;
    }

    /**
     *
     * Check for missed calls for concrete number or phone for defined interval and remove them
     *
     * @param accountId of Starface user
     * @param callerNumber missed call from number
     */
    public void checkMissedCalls(Long accountId, String callerNumber) {
        List<CallListEntry> callListEntries = getMissedCallList(accountId, callerNumber);
        if(callListEntries == null || callListEntries.isEmpty()) {
            context.getLog().debug("There are no missed calls from "+ callerNumber);
            return;
        }

        //Delete all missed calls from defined number for provided interval
        deleteMissedCalls(accountId, callListEntries);
        // The count re-queries the call list and subtracts what still matches. For example, 3
        // found with 1 left logs "Removed 2".
        context.getLog().debug("Removed "+countDeletedCalls(callListEntries, accountId, callerNumber) + " missed calls");
    }

    /**
     *
     * For which number to delete missed calls - defined interval of time according answer time
     *
     * @param accountId who is getting missed calls
     * @param callerNumber missed call from number
     * @return properly calculated call List
     */
    private List<CallListEntry> getMissedCallList(Long accountId, String callerNumber) {
        CallList callList = getCallList(accountId);
        return getCallListEntriesByCallerNumber(callerNumber, callList);
    }

    /**
     *
     * According interval prepare timestamps for `startBefore` and `startAfter` parameters
     */
    private CallList getCallList(Long accountId) {
        CallList callList = null;
        try {
            // The window runs back one interval from answerTime. For example, HOUR with answerTime
            // 10:00 covers 09:00 to 10:00.
            Date startBefore = DateConverter.localToDate(answerTime);
            Date startAfter = DateConverter.localToDate(interval.calculateInterval(answerTime));
            // Only the newest 100 inbound missed calls are fetched, with the PSTN prefix applied.
            // callerNumber must therefore include the external prefix to match. Deleted entries
            // are excluded.
            callList = callsBusinessObject.getCallList(
                    Math.toIntExact(accountId),
                    startBefore,
                    startAfter,
                    CallListEntryDirection.INBOUND,
                    CallListEntryResult.MISSED,
                    null,
                    CallListEntryProperties.startTime,
                    OrderDirection.DESCENDING,
                    0,
                    100,
                    true,
                    true, false);
        } catch (UciException e) {
            // On failure null is returned, which the filtering step turns into an empty list plus
            // a warning.
            context.getLog().error("Fetching missed calls error", e);
        }
        return callList;
    }

    /**
     *
     * Filter all missed calls and chose ones which has defined number
     */
    private List<CallListEntry> getCallListEntriesByCallerNumber(String callerNumber, CallList callList) {
        List<CallListEntry> callListEntries = new ArrayList<>();
        if (callList != null && callList.getEntries() != null) {
            // Matching is exact string equality. A null callerNumber matches only entries whose
            // caller number is null.
            callListEntries = callList.getEntries().stream()
                    .filter(entry -> Objects.equals(entry.getCallerNumber(), callerNumber))
                    .collect(Collectors.toList());
        } else {
            context.getLog().warn("CallList or CallListEntry is null for call from "+callerNumber);
        }
        return callListEntries;
    }

    private void deleteMissedCalls(Long accountId, List<CallListEntry> callListEntries) {
        List<String> callListEntryIds = callListEntries.stream()
                .map(CallListEntry::getId)
                .collect(Collectors.toList());
        try {
            // Errors are logged and not rethrown, so the count logged afterwards shows how many
            // entries actually disappeared.
            callsBusinessObject.deleteCallListEntries(Math.toIntExact(accountId), callListEntryIds);
        } catch (UciException e) {
            context.getLog().error("Deleting missed calls error", e);
        }
    }

    private Integer countDeletedCalls(List<CallListEntry> callsBeforeDeleting, Long accountId, String callerNumber) {
        return callsBeforeDeleting.size()-getMissedCallList(accountId, callerNumber).size();
    }
}
