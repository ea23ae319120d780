// Stand-in for the OCI event library that the PBX serves: a call as the events show it.
package com.obyte.oci.models.calls;

import com.obyte.oci.models.participants.Participant;
import org.joda.time.DateTime;

public class Call {

    private final String id;
    private final Participant remote;
    private final boolean answered;
    private final DateTime connectTime;

    public Call(String id, String remoteNumber, boolean answered, DateTime connectTime) {
        this.id = id;
        this.remote = new Participant(remoteNumber);
        this.answered = answered;
        this.connectTime = connectTime;
    }

    public String getId() {
        return id;
    }

    public Participant getRemote() {
        return remote;
    }

    public boolean isAnswered() {
        return answered;
    }

    public DateTime getConnectTime() {
        return connectTime;
    }
}
