// Stand-in for the PBX host: converts ids between the PBX and its client interface.
package de.starface.integration.uci.utils;

import de.starface.integration.uci.java.v30.exceptions.UciIllegalArgumentException;

public final class UciConversion {

    private UciConversion() {
    }

    public static String convertSfIdToUciId(long id) {
        return String.valueOf(id);
    }

    /**
     * @throws UciIllegalArgumentException naming the argument when the text is no id
     */
    public static int convertUciIdToSfId(String uciId, String name) throws UciIllegalArgumentException {
        try {
            return Integer.parseInt(uciId);
        } catch (NumberFormatException e) {
            throw new UciIllegalArgumentException(name + " is no id: " + uciId);
        }
    }
}
