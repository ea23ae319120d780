// Stand-in for the PBX host: the users' names by account id.
package de.starface.bo.user;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserBusinessObject {

    private final Map<Integer, String> names = new ConcurrentHashMap<>();

    public void setName(int accountId, String name) {
        names.put(accountId, name);
    }

    public String getNameForAccountIdOrDefault(int accountId, String defaultName) {
        return names.getOrDefault(accountId, defaultName);
    }
}
