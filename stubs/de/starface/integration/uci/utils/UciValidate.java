// Stand-in for the PBX host: argument checks of its client interface.
package de.starface.integration.uci.utils;

import de.starface.integration.uci.java.v30.exceptions.UciIllegalArgumentException;

public final class UciValidate {

    private UciValidate() {
    }

    public static final class Argument {

        private Argument() {
        }

        public static void notNull(Object value, String name) throws UciIllegalArgumentException {
            if (value == null) {
                throw new UciIllegalArgumentException(name + " must not be null");
            }
        }
    }
}
