// Stand-in for the OCI event library that the PBX serves: an event on a call of an account.
package com.obyte.oci.events;

import com.obyte.oci.models.calls.Call;
import com.obyte.oci.models.participants.Account;

public class GenericCallEvent<A extends Account, C extends Call> {

    private final A account;
    private final C call;

    public GenericCallEvent(A account, C call) {
        this.account = account;
        this.call = call;
    }

    public A getAccount() {
        return account;
    }

    public C getCall() {
        return call;
    }
}
