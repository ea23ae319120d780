// Stand-in for the PBX host: the error of its client interface.
package de.starface.integration.uci.java.v30.exceptions;

public class UciException extends Exception {

    public UciException(String message) {
        super(message);
    }
}
