// Stand-in for the OCI event library that the PBX serves: the other side of a call.
package com.obyte.oci.models.participants;

public class Participant {

    private final String number;

    public Participant(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
