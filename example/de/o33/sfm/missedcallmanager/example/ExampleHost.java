// Example host: does the PBX's part, through the stand-ins in stubs/, for one answered call.
package de.o33.sfm.missedcallmanager.example;

import com.obyte.oci.events.call.HangupEvent;
import com.obyte.oci.models.calls.Call;
import com.obyte.oci.models.participants.Account;
import de.o33.sfm.missedcallmanager.CallListBO;
import de.o33.sfm.missedcallmanager.module.InstanceConfiguration;
import de.o33.sfm.missedcallmanager.module.StartAnsweredCallListener;
import de.o33.sfm.missedcallmanager.module.StopAnsweredCallListener;
import de.starface.ch.processing.model.CallModel;
import de.starface.integration.uci.java.v30.types.CallListEntry;
import de.starface.integration.uci.java.v30.values.CallListEntryResult;
import de.vertico.starface.module.core.runtime.RuntimeEnvironment;
import de.vertico.starface.persistence.connector.cdr.CallInfo;
import de.vertico.starface.persistence.connector.cdr.CdrHandler;
import org.joda.time.DateTime;

import java.util.concurrent.TimeUnit;

/**
 * Seeds missed calls to one account from two numbers, runs the module's functions, answers a call
 * from the first number and prints the account's missed calls before and after it.
 * The argument is the interval: HOUR, DAY or WEEK.
 */
public class ExampleHost {

    /**
     * The account that receives every seeded call, is the called side in the call model entry and
     * the hangup event, and whose missed calls are printed. CALLER is the number whose answered
     * call clears missed calls, and OTHER is a number whose calls stay untouched.
     */
    private static final int ACCOUNT_ID = 7;
    private static final String CALLER = "0301111";
    private static final String OTHER = "0402222";

    public static void main(String[] args) throws Exception {
        RuntimeEnvironment context = new RuntimeEnvironment();
        long now = System.currentTimeMillis();
        CdrHandler cdrHandler = context.provider().fetch(CdrHandler.class);
        for (String number : new String[] {CALLER, OTHER}) {
            // These offsets in minutes put missed calls from each number at 10 and 40 minutes, 5
            // hours, 3 days and 10 days back. HOUR, DAY and WEEK therefore each reach a different
            // subset, and the 10-day calls lie beyond all three.
            for (long minutesAgo : new long[] {10, 40, 5 * 60, 3 * 24 * 60, 10 * 24 * 60}) {
                cdrHandler.addCdr(incoming(number, now - TimeUnit.MINUTES.toMillis(minutesAgo), false));
            }
        }
        // An answered CDR from CALLER, so the MISSED query in printMissedCalls leaves it out of
        // both printouts.
        cdrHandler.addCdr(incoming(CALLER, now - TimeUnit.MINUTES.toMillis(20), true));

        // Started before configuring, because the tests show that a configuration executed while
        // the listener is stopped is not applied.
        new StartAnsweredCallListener().execute(context);
        InstanceConfiguration configuration = new InstanceConfiguration();
        configuration.interval = args.length > 0 ? args[0] : "HOUR";
        configuration.execute(context);

        printMissedCalls(context, "Missed calls of account " + ACCOUNT_ID + " before the answered call:", now);
        // Registers call-1 in the call model with CALLER as caller and the account as called side.
        // The tests show this entry takes precedence over the hangup event's own account and
        // number.
        context.provider().fetch(CallModel.class).getCallContextMapper()
                .putCall(new de.starface.ch.processing.model.data.Call("call-1", 0, CALLER, ACCOUNT_ID, "100", "100"));
        // The connect time is now, and the interval reaches back from it, so with HOUR only
        // CALLER's 10- and 40-minute missed calls are in range.
        context.raise(new HangupEvent(new Account(ACCOUNT_ID), new Call("call-1", CALLER, true, new DateTime(now))));
        printMissedCalls(context, "After the answered call from " + CALLER + " (interval " + configuration.interval
                + "):", now);

        new StopAnsweredCallListener().execute(context);
    }

    private static CallInfo incoming(String number, long calldate, boolean answered) {
        CallInfo callInfo = new CallInfo(ACCOUNT_ID, number, "100", calldate, true, answered);
        callInfo.setCallto(ACCOUNT_ID);
        return callInfo;
    }

    private static void printMissedCalls(RuntimeEnvironment context, String title, long now) throws Exception {
        System.out.println(title);
        for (CallListEntry entry : context.provider().fetch(CallListBO.class).getCallList(ACCOUNT_ID, null, null,
                null, CallListEntryResult.MISSED, null, null, null, 0, 100, false, false, false).getEntries()) {
            // The age is measured from the same now the CDRs were seeded with and printed as hours
            // and minutes, e.g. 300 minutes as 5 h 00 min and 4320 as 72 h 00 min.
            long minutesAgo = TimeUnit.MILLISECONDS.toMinutes(now - entry.getStartTime().getTime());
            System.out.printf("  from %s, %d h %02d min before%n", entry.getCallerNumber(), minutesAgo / 60,
                    minutesAgo % 60);
        }
    }
}
