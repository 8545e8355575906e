/*
 * Records the current time as lastsignin for the user given by uid. userType "4" updates the
 * univstudent row matched by studentid; any other value, including null, updates the univteacher
 * row matched by teacherid.
 */
package com.dorralin.taskexecute;

import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.queues.TaskExecute;
import com.mobile.exception.SysException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 更新用户最后上线时间
 */
public class UpdateLastLoginTask implements TaskExecute {

    /**
     * The bean is looked up from ApplicationEngine when each task is constructed, so the
     * application context must be started first.
     */
    private SimpleDBIF simpleDBIF = (SimpleDBIF) ApplicationEngine.getBean("_3ESimpleDBIF");
    private long uid;
    private String userType;       // 4为学生，其他为老师

    public UpdateLastLoginTask(long uid, String userType) {
        this.uid = uid;
        this.userType = userType;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    public void execute() throws SysException {
        Map<String, Object> map = new HashMap<String, Object>();
        // Using the literal as receiver keeps a null userType from throwing; null goes to the
        // teacher branch.
        if ("4".equals(userType)) {
            map.put("studentid", uid);
            Date now = new Date();
            map.put("lastsignin", now);
            simpleDBIF.update("update univstudent set lastsignin = :lastsignin where studentid = :studentid", map);
        } else {
            map.put("teacherid", uid);
            Date now = new Date();
            map.put("lastsignin", now);
            simpleDBIF.update("update univteacher set lastsignin = :lastsignin where teacherid = :teacherid", map);
        }
    }

}
