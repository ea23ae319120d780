/*
 * Builds one RuntimeEnvironment per instance, seeds CDRs into its CdrHandler and fetches
 * CallListBO from the same provider, so queries see those CDRs. Ages are given in minutes before
 * now, which is fixed once, so all of a test's CDRs share one reference time.
 */
package de.o33.sfm.missedcallmanager;

import de.starface.integration.uci.java.v30.exceptions.UciException;
import de.starface.integration.uci.java.v30.types.CallList;
import de.starface.integration.uci.java.v30.types.CallListEntry;
import de.starface.integration.uci.java.v30.values.CallListEntryResult;
import de.vertico.starface.module.core.runtime.RuntimeEnvironment;
import de.vertico.starface.persistence.connector.cdr.CallInfo;
import de.vertico.starface.persistence.connector.cdr.CdrHandler;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Test helper: one runtime environment with the CDRs that a test seeds, as the host makes it.
 */
class HostFixture {

    static final int ACCOUNT = 7;
    static final String CALLER = "0301111";
    static final String OTHER = "0402222";

    final RuntimeEnvironment context = new RuntimeEnvironment();
    final CdrHandler cdrHandler = context.provider().fetch(CdrHandler.class);
    final CallListBO callListBO = context.provider().fetch(CallListBO.class);
    final long now = System.currentTimeMillis();

    /**
     * The calldate is now minus minutesAgo in milliseconds, e.g. 30 gives now - 1,800,000. Callto
     * is set to the account itself.
     */
    CallInfo cdr(int accountId, String src, long minutesAgo, boolean incoming, boolean answered) {
        CallInfo callInfo = new CallInfo(accountId, src, "100", now - minutesAgo * 60_000, incoming, answered);
        callInfo.setCallto(accountId);
        return callInfo;
    }

    /**
     * Returns the id that addCdr gives, as a string, the form in which the tests compare call list
     * entry ids.
     */
    String add(CallInfo callInfo) {
        return String.valueOf(cdrHandler.addCdr(callInfo));
    }

    String missed(int accountId, String src, long minutesAgo) {
        return add(cdr(accountId, src, minutesAgo, true, false));
    }

    /**
     * @return the ids of the account's missed calls that are not deleted, newest first
     */
    List<String> missedIds(int accountId) throws UciException {
        // Queries with result MISSED and the last flag false, so deleted entries drop out; at most
        // 100 entries are returned.
        return ids(callListBO.getCallList(accountId, null, null, null, CallListEntryResult.MISSED, null, null, null, 0,
                100, false, false, false));
    }

    static List<String> ids(CallList callList) {
        return callList.getEntries().stream().map(CallListEntry::getId).collect(Collectors.toList());
    }
}
