// Stand-in for the OCI event library that the PBX serves: a call that the account made.
package com.obyte.oci.models.calls;

import org.joda.time.DateTime;

public class OutgoingCall extends Call {

    public OutgoingCall(String id, String remoteNumber, boolean answered, DateTime connectTime) {
        super(id, remoteNumber, answered, connectTime);
    }
}
