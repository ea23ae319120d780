// Stand-in for the OCI event library that the PBX serves: a PBX account.
package com.obyte.oci.models.participants;

public class Account {

    private final long id;

    public Account(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
