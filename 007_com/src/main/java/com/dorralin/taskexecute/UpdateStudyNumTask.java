/*
 * Adds one to studynum in the univuserhonor row for uid each time the task runs. If no row exists
 * for that uid, the update matches nothing and no row is created.
 */
package com.dorralin.taskexecute;

import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.queues.TaskExecute;
import com.mobile.exception.SysException;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新学习资源数
 *
 */
public class UpdateStudyNumTask implements TaskExecute {
    /**
     * Fetched from ApplicationEngine when the task is constructed, so the context must already be
     * running.
     */
    private SimpleDBIF simpleDBIF = (SimpleDBIF) ApplicationEngine.getBean("_3ESimpleDBIF");
    private long uid;

    public UpdateStudyNumTask(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public void execute() throws SysException {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", uid);
        simpleDBIF.update("update univuserhonor set studynum = studynum + 1 where uid = :uid", map);
    }

}
