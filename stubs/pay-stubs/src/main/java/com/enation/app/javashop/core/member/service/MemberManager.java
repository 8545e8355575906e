// Stand-in for javashop's member service (pointcut target of 013_alipay's licence aspect).
package com.enation.app.javashop.core.member.service;

public interface MemberManager {

    /** @return the new member's id */
    int register(String uname, String password);
}
