// Stand-in for the OCI event library that the PBX serves: an event on a call of a queue, whose account is the queue's.
package com.obyte.oci.events.queue;

import com.obyte.oci.events.GenericCallEvent;
import com.obyte.oci.models.calls.Call;
import com.obyte.oci.models.participants.Account;

public class QueueCallEvent extends GenericCallEvent<Account, Call> {

    public QueueCallEvent(Account account, Call call) {
        super(account, call);
    }
}
