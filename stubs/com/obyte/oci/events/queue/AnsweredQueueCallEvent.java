// Stand-in for the OCI event library that the PBX serves: an agent has answered a queue call.
package com.obyte.oci.events.queue;

import com.obyte.oci.models.calls.Call;
import com.obyte.oci.models.participants.Account;

public class AnsweredQueueCallEvent extends QueueCallEvent {

    public AnsweredQueueCallEvent(Account account, Call call) {
        super(account, call);
    }
}
