/*
 * Checks how answering a call deletes the account's earlier missed calls from the same number
 * within the configured interval. Each test seeds missed CDRs through HostFixture, starts the
 * listener and executes an InstanceConfiguration. It then raises events on the fixture's
 * RuntimeEnvironment and compares HostFixture.missedIds, newest first, with the ids that must
 * survive. Where an event's call id is held in the CallModel, the tests expect that entry's caller
 * or called data to be used; otherwise the event's account and remote number are used.
 */
package de.o33.sfm.missedcallmanager;

import static de.o33.sfm.missedcallmanager.HostFixture.ACCOUNT;
import static de.o33.sfm.missedcallmanager.HostFixture.CALLER;
import static de.o33.sfm.missedcallmanager.HostFixture.OTHER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obyte.oci.events.call.HangupEvent;
import com.obyte.oci.events.queue.AnsweredQueueCallEvent;
import com.obyte.oci.models.calls.Call;
import com.obyte.oci.models.calls.OutgoingCall;
import com.obyte.oci.models.participants.Account;
import de.o33.sfm.missedcallmanager.components.AnsweredCallComponent;
import de.o33.sfm.missedcallmanager.module.InstanceConfiguration;
import de.o33.sfm.missedcallmanager.module.StartAnsweredCallListener;
import de.o33.sfm.missedcallmanager.module.StopAnsweredCallListener;
import de.starface.ch.processing.model.CallModel;
import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

import java.time.LocalDateTime;
import java.util.List;

class AnsweredCallJobsTest {

    /**
     * Minutes in a day, since HostFixture.missed takes its age in minutes: 3 * DAY is 4320.
     */
    private static final long DAY = 24 * 60;

    private final HostFixture host = new HostFixture();

    /**
     * Starts the listener, then configures it, because a configuration executed while the listener
     * is stopped is not applied, as the second test shows.
     */
    private void start(String interval, Integer queue) throws Exception {
        new StartAnsweredCallListener().execute(host.context);
        configure(interval, queue);
    }

    private void configure(String interval, Integer queue) throws Exception {
        InstanceConfiguration configuration = new InstanceConfiguration();
        configuration.interval = interval;
        configuration.iQueueAccountId = queue;
        configuration.execute(host.context);
    }

    private void putCall(String id, int callerAccountId, String callerNumber, int calledAccountId, String calledNumber) {
        host.context.provider().fetch(CallModel.class).getCallContextMapper().putCall(
                new de.starface.ch.processing.model.data.Call(id, callerAccountId, callerNumber, calledAccountId,
                        calledNumber, calledNumber));
    }

    private Call answered(String id, String remoteNumber) {
        return new Call(id, remoteNumber, true, new DateTime(host.now));
    }

    /** The host puts the answered incoming call into the call model, then raises its hangup. */
    private void answerIncoming(String callerNumber, int accountId) {
        // The same id in-1 is used each time, so a later call replaces the model's earlier entry
        // with that id.
        putCall("in-1", 0, callerNumber, accountId, "100");
        host.context.raise(new HangupEvent(new Account(accountId), answered("in-1", callerNumber)));
    }

    @Test
    void startListenerTwiceStartsOnce() throws Exception {
        host.missed(ACCOUNT, CALLER, 10);
        // A second start before the usual one must still leave a listener that deletes the missed
        // call just as a single start would.
        new StartAnsweredCallListener().execute(host.context);
        start("HOUR", null);

        answerIncoming(CALLER, ACCOUNT);

        assertEquals(List.of(), host.missedIds(ACCOUNT));
    }

    @Test
    void configurationAppliesOnlyWhileRunningAndRejectsUnknownInterval() throws Exception {
        host.missed(ACCOUNT, CALLER, 50);
        String threeDaysAgo = host.missed(ACCOUNT, CALLER, 3 * DAY);
        // HOUR is applied while running, and WEEK, set after the stop, must stay unapplied. After
        // the restart the 50-minute call is deleted, and the 3-day one, outside an hour, is kept.
        start("HOUR", null);
        new StopAnsweredCallListener().execute(host.context);
        configure("WEEK", null);
        new StartAnsweredCallListener().execute(host.context);

        answerIncoming(CALLER, ACCOUNT);

        assertEquals(List.of(threeDaysAgo), host.missedIds(ACCOUNT));
        // MONTH is not one of the intervals and is rejected.
        assertThrows(IllegalArgumentException.class, () -> configure("MONTH", null));
    }

    @Test
    void answeredIncomingCallDeletesCallersMissedCallsWithinInterval() throws Exception {
        host.missed(ACCOUNT, CALLER, 10);
        String older = host.missed(ACCOUNT, CALLER, 2 * 60);
        String otherNumber = host.missed(ACCOUNT, OTHER, 10);
        String otherAccount = host.missed(8, CALLER, 10);
        host.missed(ACCOUNT, "0509999", 10);
        start("HOUR", null);

        // Only CALLER's 10-minute call to account 7 goes: the 2-hour one lies outside HOUR, OTHER
        // is another number and account 8 another account. The 0509999 call goes through the
        // event-data path below.
        answerIncoming(CALLER, ACCOUNT);
        // not in the call model: the event's account and remote number stand in
        host.context.raise(new HangupEvent(new Account(ACCOUNT), answered("in-2", "0509999")));

        assertEquals(List.of(otherNumber, older), host.missedIds(ACCOUNT));
        assertEquals(List.of(otherAccount), host.missedIds(8));
    }

    @Test
    void answeredOutgoingCallDeletesCalledNumbersMissedCalls() throws Exception {
        host.missed(ACCOUNT, CALLER, 10);
        host.missed(ACCOUNT, OTHER, 10);
        String unrelated = host.missed(ACCOUNT, "0509999", 10);
        start("DAY", null);

        // from the call model, which the event's own data would not match
        putCall("out-1", ACCOUNT, "100", 0, CALLER);
        // The event's account 8 and number 999 match no seeded call, so deleting CALLER's call on
        // account 7 shows that the model's caller account and called number were used.
        host.context.raise(new HangupEvent(new Account(8), new OutgoingCall("out-1", "999", true, new DateTime(host.now))));
        // not in the call model: the event's account and remote number stand in
        host.context.raise(new HangupEvent(new Account(ACCOUNT),
                new OutgoingCall("out-2", OTHER, true, new DateTime(host.now))));

        assertEquals(List.of(unrelated), host.missedIds(ACCOUNT));
    }

    @Test
    void withQueueOnlyThatQueuesAnsweredEventDeletes() throws Exception {
        String missed = host.missed(ACCOUNT, CALLER, 10);
        // Queue account 50: a hangup and queue 51's answered event must both leave the call. Only
        // queue 50's answered event deletes it, with account 7 taken from model entry in-1.
        start("HOUR", 50);

        answerIncoming(CALLER, ACCOUNT);
        host.context.raise(new AnsweredQueueCallEvent(new Account(51), answered("in-1", CALLER)));
        assertEquals(List.of(missed), host.missedIds(ACCOUNT));

        host.context.raise(new AnsweredQueueCallEvent(new Account(50), answered("in-1", CALLER)));
        assertEquals(List.of(), host.missedIds(ACCOUNT));

        // configured again without a queue: incoming calls are handled on hangup again
        host.missed(ACCOUNT, CALLER, 10);
        // Without a queue, the hangup of an incoming call deletes again.
        configure("HOUR", null);
        answerIncoming(CALLER, ACCOUNT);
        assertEquals(List.of(), host.missedIds(ACCOUNT));
    }

    @Test
    void stoppedListenerDeletesNothing() throws Exception {
        String missed = host.missed(ACCOUNT, CALLER, 10);
        start("HOUR", null);
        new StopAnsweredCallListener().execute(host.context);
        // A second stop must be harmless, and the stopped component then reports that it is not
        // running.
        new StopAnsweredCallListener().execute(host.context);

        answerIncoming(CALLER, ACCOUNT);

        assertFalse(host.context.provider().fetch(AnsweredCallComponent.class).isRunning());
        assertEquals(List.of(missed), host.missedIds(ACCOUNT));
    }

    @Test
    void callsWithoutConnectTimeAccountOrNumberAreIgnored() throws Exception {
        String noConnectTime = host.missed(ACCOUNT, CALLER, 10);
        String accountZero = host.missed(0, CALLER, 10);
        String emptyNumber = host.missed(ACCOUNT, "", 10);
        start("HOUR", null);

        putCall("in-1", 0, CALLER, ACCOUNT, "100");
        // Same caller and account as the 10-minute call but no connect time, so that call stays.
        // The next two calls carry account 0 and an empty number and delete nothing either.
        host.context.raise(new HangupEvent(new Account(ACCOUNT), new Call("in-1", CALLER, true, null)));
        answerIncoming(CALLER, 0);
        answerIncoming("", ACCOUNT);

        assertEquals(List.of(noConnectTime, emptyNumber), host.missedIds(ACCOUNT));
        assertEquals(List.of(accountZero), host.missedIds(0));
    }

    @Test
    void intervalsReachBackFromTheAnswerTime() {
        LocalDateTime answerTime = LocalDateTime.of(2026, 3, 10, 10, 0);
        // Each interval steps back from the answer time by one hour, one day and seven days, e.g.
        // from 10:00 back to 9:00 the same day.
        assertEquals(LocalDateTime.of(2026, 3, 10, 9, 0), Interval.HOUR.calculateInterval(answerTime));
        assertEquals(LocalDateTime.of(2026, 3, 9, 10, 0), Interval.DAY.calculateInterval(answerTime));
        assertEquals(LocalDateTime.of(2026, 3, 3, 10, 0), Interval.WEEK.calculateInterval(answerTime));
    }
}
