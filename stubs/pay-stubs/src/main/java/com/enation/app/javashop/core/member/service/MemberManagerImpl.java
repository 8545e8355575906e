// Stand-in for javashop's member service implementation: keeps members in memory.
package com.enation.app.javashop.core.member.service;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemberManagerImpl implements MemberManager {

    private final Map<String, String> members = new LinkedHashMap<>();

    @Override
    public int register(String uname, String password) {
        if (members.containsKey(uname)) {
            throw new IllegalArgumentException("member exists: " + uname);
        }
        members.put(uname, password);
        return members.size();
    }
}
