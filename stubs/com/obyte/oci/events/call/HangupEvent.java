// Stand-in for the OCI event library that the PBX serves: a call has ended.
package com.obyte.oci.events.call;

import com.obyte.oci.models.calls.Call;
import com.obyte.oci.models.participants.Account;

public class HangupEvent extends CallEvent {

    public HangupEvent(Account account, Call call) {
        super(account, call);
    }
}
