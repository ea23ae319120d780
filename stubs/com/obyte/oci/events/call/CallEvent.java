// Stand-in for the OCI event library that the PBX serves: an event on a user's call.
package com.obyte.oci.events.call;

import com.obyte.oci.events.GenericCallEvent;
import com.obyte.oci.models.calls.Call;
import com.obyte.oci.models.participants.Account;

public class CallEvent extends GenericCallEvent<Account, Call> {

    public CallEvent(Account account, Call call) {
        super(account, call);
    }
}
