/*
 * Task that stamps the audit fields on a push log and then saves it. The caller supplies the log's
 * content, and the stamping happens only when execute runs.
 */
package com.mobile.taskexecutor;

import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.queues.TaskExecute;
import com.mobile.exception.SysException;
import com.mobile.http.entity.AppPushLog;

import java.util.Date;

public class PushLogTask  implements TaskExecute {

    private SimpleDBIF simpleDBIF  = (SimpleDBIF)ApplicationEngine.getBean("simpleDBIF");

    private AppPushLog appPushLog;

    public PushLogTask(AppPushLog appPushLog) {
        this.appPushLog = appPushLog;
    }

    public AppPushLog getAppPushLog() {
        return appPushLog;
    }

    public void setAppPushLog(AppPushLog appPushLog) {
        this.appPushLog = appPushLog;
    }

    @Override
    public void execute() throws SysException {
        // Audit values are set at save time and overwrite any values the caller set; the creator
        // and the updater are both recorded as "0".
        appPushLog.setCreateBy("0");
        appPushLog.setCreateDate(new Date());
        appPushLog.setUpdateBy("0");
        // Separate Date calls are made, so the create and update times can differ by a few
        // milliseconds.
        appPushLog.setUpdateDate(new Date());
        appPushLog.setDelFlag("0");
        simpleDBIF.doSave(this.appPushLog);
    }
}
