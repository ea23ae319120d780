// Stand-in for the OCI event library that the PBX serves: an event on a call of a group.
package com.obyte.oci.events.group;

import com.obyte.oci.events.GenericCallEvent;
import com.obyte.oci.models.calls.Call;
import com.obyte.oci.models.participants.Account;

public class GroupCallEvent extends GenericCallEvent<Account, Call> {

    public GroupCallEvent(Account account, Call call) {
        super(account, call);
    }
}
