// Stand-in for the PBX host: its CDR store, held in memory.
package de.vertico.starface.persistence.connector.cdr;

import de.starface.integration.uci.java.v30.exceptions.UciException;
import de.vertico.starface.persistence.databean.calllist.CallList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class CdrHandler {

    private final List<CallInfo> cdrs = new ArrayList<>();

    /**
     * Stores the CDR under the next free id and returns that id.
     */
    public synchronized long addCdr(CallInfo callInfo) {
        callInfo.cdrId = cdrs.size() + 1;
        cdrs.add(callInfo);
        return callInfo.cdrId;
    }

    /**
     * Selects the filter's account's CDRs that match every field of the filter, sorted, then skips
     * offset of them and returns at most limit, with the count of all matches.
     */
    public synchronized CallList getCallListForSelectFilter(CallListSelectFilter filter, int limit, int offset) {
        List<CallInfo> matches = cdrs.stream()
                .filter(cdr -> cdr.accountId == filter.accountId)
                .filter(cdr -> filter.showDeleted || !cdr.deleted)
                .filter(cdr -> cdr.getCalldate() >= filter.dateFrom.getTime()
                        && cdr.getCalldate() <= filter.dateUntil.getTime())
                .filter(cdr -> filter.incoming == null || cdr.isIncoming() == filter.incoming)
                .filter(cdr -> filter.answered == null || cdr.isAnswered() == filter.answered)
                .filter(cdr -> cdr.isGroupcall()
                        ? filter.groupMembership != null && filter.groupMembership.contains(cdr.getCallto())
                        : filter.includeNonGroupCalls)
                .sorted(filter.sortAscending ? order(filter.sortColumn) : order(filter.sortColumn).reversed())
                .collect(Collectors.toList());
        List<CallInfo> page = matches.stream().skip(offset).limit(limit).collect(Collectors.toList());
        return new CallList(page, matches.size());
    }

    private static Comparator<CallInfo> order(CallListSelectFilter.SortColumn sortColumn) {
        switch (sortColumn) {
            case Name:
                return Comparator.comparing(CallInfo::getClidName);
            case CalledNumber:
                return Comparator.comparing(CallInfo::getDst);
            case CallerNumber:
                return Comparator.comparing(CallInfo::getSrc);
            case Duration:
                return Comparator.comparingInt(CallInfo::getDuration);
            default:
                return Comparator.comparingLong(CallInfo::getCalldate);
        }
    }

    /**
     * @throws UciException when one of the ids is not a CDR of that account
     */
    public synchronized void checkCdrOwner(Collection<Long> ids, int accountId) throws UciException {
        for (Long id : ids) {
            if (!find(id, accountId).isPresent()) {
                throw new UciException("Call " + id + " is not a call of account " + accountId);
            }
        }
    }

    /**
     * Marks those CDRs of the account deleted; they stay for queries that show deleted calls.
     */
    public synchronized void deleteCdrData(Collection<Long> ids, int accountId) {
        for (Long id : ids) {
            find(id, accountId).ifPresent(cdr -> cdr.deleted = true);
        }
    }

    private Optional<CallInfo> find(long id, int accountId) {
        return cdrs.stream().filter(cdr -> cdr.cdrId == id && cdr.accountId == accountId).findFirst();
    }
}
