// Stand-in for the PBX host: the Jabber ids of the accounts from its chat server.
package de.starface.integration.openfire;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OpenfireServices {

    private final Map<Integer, String> jids = new ConcurrentHashMap<>();

    public void setJid(int accountId, String jid) {
        jids.put(accountId, jid);
    }

    /**
     * @return the account's Jabber id, or null when it has none.
     */
    public String getJidForAccountId(int accountId) {
        return jids.get(accountId);
    }
}
