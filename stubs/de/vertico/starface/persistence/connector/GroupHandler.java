// Stand-in for the PBX host: which groups the accounts are members of.
package de.vertico.starface.persistence.connector;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GroupHandler {

    private final Map<Integer, Set<Integer>> groupsByAccount = new ConcurrentHashMap<>();

    public void addMember(int groupId, int accountId) {
        groupsByAccount.computeIfAbsent(accountId, id -> ConcurrentHashMap.newKeySet()).add(groupId);
    }

    public Set<Integer> getGroupsWhereAccountIsMemberCached(int accountId) {
        return new HashSet<>(groupsByAccount.getOrDefault(accountId, Set.of()));
    }
}
