// Stand-in for the PBX host: a client-interface call had a wrong argument.
package de.starface.integration.uci.java.v30.exceptions;

public class UciIllegalArgumentException extends UciException {

    public UciIllegalArgumentException(String message) {
        super(message);
    }
}
