package de.o33.sfm.missedcallmanager.components;

import com.obyte.oci.events.GenericCallEvent;
import com.obyte.oci.events.call.CallEvent;
import com.obyte.oci.events.call.HangupEvent;
import com.obyte.oci.events.group.GroupCallEvent;
import com.obyte.oci.events.queue.AnsweredQueueCallEvent;
import com.obyte.oci.events.queue.QueueCallEvent;
import com.obyte.oci.models.calls.Call;
import com.obyte.oci.models.calls.OutgoingCall;
import com.obyte.oci.models.participants.Account;
import com.obyte.oci.pbx.starface.OciComponent;

import de.o33.sfm.missedcallmanager.Interval;
import de.o33.sfm.missedcallmanager.MissedCallsCollector;
import de.o33.sfm.missedcallmanager.utils.DateConverter;
import de.starface.ch.processing.model.CallModel;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

import java.time.LocalDateTime;
import java.util.Objects;

/**
 * Reacts to answered calls and, for each one, checks missed calls with the same account and remote
 * number within the configured interval.
 */
public class AnsweredCallComponent extends OciComponent {
    private IRuntimeEnvironment context;

    private CallModel callModel;

    /**
     * Stays null until setInterval runs. Each event passes the current value to a new
     * MissedCallsCollector, so a change applies from the next event on.
     */
    private Interval interval;

    // when set, only look at the corresponding queue
    private Integer iQueueAccountId;

    // The `initComponent` is called once the Component is started. It provides the `IRuntimeEnvironment` for the
    // Component.
    @Override
    public void initComponent(IRuntimeEnvironment context) {
        super.initComponent(context);
        this.context = context;
        // Fetched once per init. Both handlers read call details from this model.
        this.callModel = context.provider().fetch(CallModel.class);
    }

    // The `onCallEvent` will be called every time a `CallEvent` has been received by the OCI event processing system.
    @Override
    public void onCallEvent(CallEvent callEvent) {

        // React on hang-up events of answered calls that have a connect time
        boolean isAnswered = callEvent.getCall().isAnswered();
        boolean isHangupEvent = callEvent instanceof HangupEvent;
        boolean isOutgoingCall = callEvent.getCall() != null && callEvent.getCall() instanceof OutgoingCall;
        // Without a queue restriction, incoming calls are handled on hangup here. With one, they
        // go only through onQueueCallEvent, so each incoming call takes only one path.
        boolean isNoQueueRestriction = iQueueAccountId == null;
        boolean hasConnectTime = Objects.requireNonNull(callEvent.getCall()).getConnectTime() != null;

        // Outgoing calls are handled on hangup whether or not a queue is configured.
        if (isHangupEvent && isAnswered) {
            // Without a connect time there is no answer time for the collector, so the event is
            // ignored.
            if (!hasConnectTime) {
                return;
            }
            // The connect time is converted from Joda to java.time before it reaches the
            // collector.
            LocalDateTime answerTime = DateConverter.jodaTimeToLocal(callEvent.getCall().getConnectTime());

            // Prepare acting on missed called
            MissedCallsCollector missedCallsCollector = new MissedCallsCollector(context, interval, answerTime);

            // handle call
            if (isOutgoingCall) {
                handleOutgoingCall(callEvent, missedCallsCollector);
            } else if (isNoQueueRestriction) {
                handleIncomingCall(callEvent, missedCallsCollector);
            }
        }
    }

    @Override
    public void onQueueCallEvent(QueueCallEvent callEvent) {
        // The queue path acts on the answer event itself, not on the later hangup.
        boolean isConnectEvent = callEvent instanceof AnsweredQueueCallEvent;
        boolean isAnswered = callEvent.getCall() != null && callEvent.getCall().getConnectTime() != null
                && callEvent.getCall().isAnswered();
        // The null check must come first, because the comparison unboxes iQueueAccountId.
        boolean isQueueRestriction = iQueueAccountId != null
                && callEvent.getAccount().getId() == iQueueAccountId;
        if (isConnectEvent && isAnswered && isQueueRestriction) {
            LocalDateTime answerTime = DateConverter.jodaTimeToLocal(callEvent.getCall().getConnectTime());

            // Prepare acting on missed called
            MissedCallsCollector missedCallsCollector = new MissedCallsCollector(context, interval, answerTime);

            // handle call
            handleIncomingCall(callEvent, missedCallsCollector);
        }
    }

    /**
     * Group call events are deliberately ignored.
     */
    @Override
    public void onGroupCallEvent(GroupCallEvent groupCallEvent) {
    }

    /**
     * For an outgoing call, our account is the caller, and the called number is the remote side
     * checked for earlier missed calls.
     */
    private <A extends Account, C extends Call> void handleOutgoingCall(GenericCallEvent<A, C> callEvent,
            MissedCallsCollector missedCallsCollector) {
        log.debug("Answered incoming call registered");
        Long callingAccountId;
        String calledNumber;
        String receivedNumber;

        // Fetch the details of the answered call from the call asset
        de.starface.ch.processing.model.data.Call call = callModel.getCallContextMapper()
                .getCallById(callEvent.getCall().getId());

        // The call model may not hold the call yet. In that case the event's account and remote
        // number stand in, with the remote number used for both strings.
        if (call != null) {
            callingAccountId = call.getCallerParticipationInfo().getAccountId().longValue();
            calledNumber = call.getCalledParticipationInfo().getNumber();
            receivedNumber = call.getDialedPhoneNumber().getRawNumber();
        } else {
            // Call object seems to be not available yet
            callingAccountId = callEvent.getAccount().getId();
            calledNumber = callEvent.getCall().getRemote().getNumber();
            receivedNumber = callEvent.getCall().getRemote().getNumber();
        }
        log.debug(String.format("Answered call by %s with account %s to %s", receivedNumber, callingAccountId,
                calledNumber));

        // Check missed calls within given time frame
        if (callingAccountId == 0) {
            log.error("Calling account ID is null");
        } else if (calledNumber == null || calledNumber.isEmpty()) {
            log.error("Called number is null");
        } else {
            missedCallsCollector.checkMissedCalls(callingAccountId, calledNumber);
        }
    }

    /**
     * For an incoming call, the receiving account is ours and the caller number is the remote
     * side.
     */
    private <A extends Account, C extends Call> void handleIncomingCall(GenericCallEvent<A, C> callEvent,
            MissedCallsCollector missedCallsCollector) {
        log.debug("Answered call registered");
        Long receivingAccountId;
        String remoteNumber;
        String remoteNumberRaw;

        // Fetch the details of the answered call from the call asset
        de.starface.ch.processing.model.data.Call call = callModel.getCallContextMapper()
                .getCallById(callEvent.getCall().getId());

        if (call != null) {
            receivingAccountId = call.getCalledParticipationInfo().getAccountId().longValue(); // Receiver account
            remoteNumber = call.getCallerParticipationInfo().getNumber();
            // Only used in the debug log below.
            remoteNumberRaw = call.getDialedPhoneNumber().getRawNumber();
        } else {
            // Call object seems to be not available yet
            receivingAccountId = callEvent.getAccount().getId();
            remoteNumber = callEvent.getCall().getRemote().getNumber();
            remoteNumberRaw = callEvent.getCall().getRemote().getNumber();
        }
        log.debug(String.format("Answered call from %s to %s on account %d", remoteNumber, remoteNumberRaw,
                receivingAccountId));

        // Check missed calls within given time frame
        if (receivingAccountId == 0) {
            log.error("Receiver account ID is null");
        } else if (remoteNumber == null || remoteNumber.isEmpty()) {
            log.error("Caller number is null");
        } else {
            missedCallsCollector.checkMissedCalls(receivingAccountId, remoteNumber);
        }
    }

    public void setInterval(Interval interval) {
        this.interval = interval;
    }

    /**
     * Null removes the queue restriction.
     */
    public void setQueue(Integer iQueueAccountId) {
        this.iQueueAccountId = iQueueAccountId;
    }
}
