/*
 * Checks CallListBO.getCallList and deleteCallListEntries on CDRs seeded through HostFixture. The
 * host's user, Openfire, group and call service objects, fetched from the same provider, supply
 * names, Jabber ids, group membership and the external prefix. Queries run for account 7 through
 * query, so each test varies only direction, result, group, ordering, paging and the prefix flag.
 * Results come newest first unless an order property is given. The delete tests read back with
 * missedIds and with the last getCallList flag set, which lists deleted entries as well.
 */
package de.o33.sfm.missedcallmanager;

import static de.o33.sfm.missedcallmanager.HostFixture.ACCOUNT;
import static de.o33.sfm.missedcallmanager.HostFixture.CALLER;
import static de.o33.sfm.missedcallmanager.HostFixture.OTHER;
import static de.o33.sfm.missedcallmanager.HostFixture.ids;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.starface.bo.callhandling.CallService;
import de.starface.bo.user.UserBusinessObject;
import de.starface.integration.openfire.OpenfireServices;
import de.starface.integration.uci.java.v30.exceptions.UciException;
import de.starface.integration.uci.java.v30.exceptions.UciIllegalArgumentException;
import de.starface.integration.uci.java.v30.types.CallList;
import de.starface.integration.uci.java.v30.types.CallListEntry;
import de.starface.integration.uci.java.v30.values.CallListEntryDirection;
import de.starface.integration.uci.java.v30.values.CallListEntryProperties;
import de.starface.integration.uci.java.v30.values.CallListEntryResult;
import de.starface.integration.uci.java.v30.values.OrderDirection;
import de.vertico.starface.persistence.connector.GroupHandler;
import de.vertico.starface.persistence.connector.cdr.CallInfo;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.junit.jupiter.api.Test;

import java.io.StringWriter;
import java.util.List;
import java.util.stream.Collectors;

class CallListBOTest {

    private final HostFixture host = new HostFixture();

    private CallList query(CallListEntryDirection direction, CallListEntryResult result, String group,
                           CallListEntryProperties orderProperty, OrderDirection orderDirection, int offset, int limit,
                           boolean withPstnPrefix) throws UciException {
        // The two arguments after the account stay null and the last two flags false, so deleted
        // entries are left out.
        return host.callListBO.getCallList(ACCOUNT, null, null, direction, result, group, orderProperty,
                orderDirection, offset, limit, withPstnPrefix, false, false);
    }

    private List<String> groupQuery(String group) throws UciException {
        return ids(query(null, null, group, null, null, 0, 100, false));
    }

    @Test
    void callListPagesEntriesWithNamesAndJabberIds() throws Exception {
        CallInfo external = host.cdr(ACCOUNT, CALLER, 30, true, false);
        external.setClidName("Alice Ext");
        String externalId = host.add(external);
        CallInfo internal = host.cdr(ACCOUNT, "201", 20, true, true);
        internal.setCallfrom(8);
        String internalId = host.add(internal);
        host.add(host.cdr(ACCOUNT, "100", 10, false, true));
        // Account 8's own call must not appear in account 7's lists.
        host.add(host.cdr(8, CALLER, 5, true, false));
        // Account 8 supplies the name and Jabber id shown for the internal call from 201, while
        // the external call shows its CLID name and an empty Jabber id.
        host.context.provider().fetch(UserBusinessObject.class).setName(8, "Bob");
        host.context.provider().fetch(OpenfireServices.class).setJid(8, "bob@pbx");

        CallList inbound = query(CallListEntryDirection.INBOUND, null, null, null, null, 0, 100, false);
        // Account 7 has three calls: newest first, the outgoing, the internal and the external
        // one. Offset 2 with limit 1 returns only the external one, while getTotalCount still
        // counts all three.
        CallList secondPage = query(null, null, null, null, null, 2, 1, false);

        assertEquals(List.of(internalId, externalId), ids(inbound));
        assertEquals(List.of("Bob", "Alice Ext"), inbound.getEntries().stream()
                .map(CallListEntry::getCallDescription).collect(Collectors.toList()));
        assertEquals(List.of("bob@pbx", ""), inbound.getEntries().stream()
                .map(CallListEntry::getCallerJabberId).collect(Collectors.toList()));
        assertEquals(List.of(externalId), ids(secondPage));
        assertEquals(3, secondPage.getTotalCount());
    }

    @Test
    void directionResultAndOrderingSelectAndSortCalls() throws Exception {
        CallInfo shortMissed = host.cdr(ACCOUNT, CALLER, 30, true, false);
        shortMissed.setDuration(5);
        String shortMissedId = host.add(shortMissed);
        CallInfo longAnswered = host.cdr(ACCOUNT, OTHER, 20, true, true);
        longAnswered.setDuration(90);
        String longAnsweredId = host.add(longAnswered);
        CallInfo withVoicemail = host.cdr(ACCOUNT, "0509999", 10, true, true);
        withVoicemail.setVoicemailId(3);
        withVoicemail.setDuration(30);
        String voicemailId = host.add(withVoicemail);
        String outgoingId = host.add(host.cdr(ACCOUNT, "100", 5, false, true));

        // The seeded calls are 30, 20, 10 and 5 minutes old, and only the 5-minute call is
        // outgoing.
        assertEquals(List.of(outgoingId), ids(query(CallListEntryDirection.OUTBOUND, null, null, null, null, 0, 100,
                false)));
        // an answered call with a voicemail counts as missed
        assertEquals(List.of(CallListEntryResult.MISSED, CallListEntryResult.ANSWERED, CallListEntryResult.MISSED),
                query(CallListEntryDirection.INBOUND, null, null, null, null, 0, 100, false).getEntries().stream()
                        .map(CallListEntry::getResult).collect(Collectors.toList()));
        // The ANSWERED filter keeps the voicemail call, which the result column above still shows
        // as MISSED.
        assertEquals(List.of(voicemailId, longAnsweredId), ids(query(CallListEntryDirection.INBOUND,
                CallListEntryResult.ANSWERED, null, null, null, 0, 100, false)));
        // With no order direction given, entries sort ascending by duration (5, 30, 90), and
        // DESCENDING reverses that order.
        assertEquals(List.of(shortMissedId, voicemailId, longAnsweredId), ids(query(CallListEntryDirection.INBOUND,
                null, null, CallListEntryProperties.duration, null, 0, 100, false)));
        assertEquals(List.of(longAnsweredId, voicemailId, shortMissedId), ids(query(CallListEntryDirection.INBOUND,
                null, null, CallListEntryProperties.duration, OrderDirection.DESCENDING, 0, 100, false)));
    }

    @Test
    void groupRestrictionSelectsNonGroupOrMemberGroupCalls() throws Exception {
        String nonGroup = host.missed(ACCOUNT, CALLER, 30);
        CallInfo memberGroupCall = host.cdr(ACCOUNT, CALLER, 20, true, false);
        memberGroupCall.setGroupcall(true);
        memberGroupCall.setCallto(20);
        String memberGroup = host.add(memberGroupCall);
        CallInfo formerGroupCall = host.cdr(ACCOUNT, CALLER, 10, true, false);
        formerGroupCall.setGroupcall(true);
        formerGroupCall.setCallto(30);
        host.add(formerGroupCall);
        // Account 7 is a member of group 20 only, so the group 30 call is listed under no filter.
        host.context.provider().fetch(GroupHandler.class).addMember(20, ACCOUNT);

        // NON_GROUP keeps only calls that are not group calls. An empty string adds group calls of
        // groups the account belongs to, and a group id keeps only that group's calls.
        assertEquals(List.of(nonGroup), groupQuery("NON_GROUP"));
        assertEquals(List.of(memberGroup, nonGroup), groupQuery(""));
        assertEquals(List.of(memberGroup), groupQuery("20"));
        assertEquals(List.of(), groupQuery("30"));
    }

    @Test
    void externalPrefixOnlyWhenRequestedAndConfigured() throws Exception {
        CallInfo prefixed = host.cdr(ACCOUNT, "301234", 20, true, false);
        prefixed.setPstnPrefixRequested(true);
        host.add(prefixed);
        host.missed(ACCOUNT, "201", 10);

        // With no external prefix configured, the flag changes nothing. Once the prefix is 0, only
        // the entry with the PSTN prefix requested gets it, and only when withPstnPrefix is true.
        // Entries come newest first, so 201 precedes 301234.
        assertEquals(List.of("201", "301234"), callerNumbers(true));
        host.context.provider().fetch(CallService.class).getGlobalLineConfiguration().setExternalPrefix("0");
        assertEquals(List.of("201", "301234"), callerNumbers(false));
        assertEquals(List.of("201", "0301234"), callerNumbers(true));
    }

    private List<String> callerNumbers(boolean withPstnPrefix) throws UciException {
        return query(null, null, null, null, null, 0, 100, withPstnPrefix).getEntries().stream()
                .map(CallListEntry::getCallerNumber).collect(Collectors.toList());
    }

    @Test
    void deleteCallListEntriesDeletesAndPublishes() throws Exception {
        // CallListBO's logger is set to INFO and given a message-only appender, so whatever it
        // logs, including the CallCdrDeletedEvent text, can be searched.
        StringWriter published = new StringWriter();
        WriterAppender appender = WriterAppender.newBuilder().setName("published").setTarget(published)
                .setLayout(PatternLayout.newBuilder().withPattern("%m%n").build()).build();
        appender.start();
        Configurator.setLevel(CallListBO.class.getName(), Level.INFO);
        Logger boLog = (Logger) LogManager.getLogger(CallListBO.class);
        boLog.addAppender(appender);
        String deleted = host.missed(ACCOUNT, CALLER, 20);
        String kept = host.missed(ACCOUNT, CALLER, 10);

        host.callListBO.deleteCallListEntries(ACCOUNT, List.of(deleted));

        assertEquals(List.of(kept), host.missedIds(ACCOUNT));
        // With the last flag set, the deleted entry is still listed, so deleting hides it from the
        // normal call list but not from this listing.
        assertEquals(List.of(kept, deleted), ids(host.callListBO.getCallList(ACCOUNT, null, null, null, null, null,
                null, null, 0, 100, false, false, true)));
        // The expected text is CallCdrDeletedEvent.toString with account 7 and the one deleted id.
        assertTrue(published.toString().contains("CallCdrDeletedEvent[accountId=7, callIds=[" + deleted + "]]"),
                published.toString());
        boLog.removeAppender(appender);
    }

    @Test
    void deleteChecksEveryIdBeforeDeletingAny() throws Exception {
        String own = host.missed(ACCOUNT, CALLER, 20);
        String foreign = host.missed(8, CALLER, 10);

        // Both lists start with a valid own id, yet that call stays missed after either failure,
        // so every id is checked first. An unknown id x gives UciIllegalArgumentException, and
        // another account's id gives UciException.
        assertThrows(UciIllegalArgumentException.class,
                () -> host.callListBO.deleteCallListEntries(ACCOUNT, List.of(own, "x")));
        assertThrows(UciException.class, () -> host.callListBO.deleteCallListEntries(ACCOUNT, List.of(own, foreign)));
        assertEquals(List.of(own), host.missedIds(ACCOUNT));
    }
}
