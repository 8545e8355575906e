/*
 * Saves the SMS log that DefaultSmsSend.callback queues, after first stamping it with audit fields
 * at execution time.
 */
package com.mobile.taskexecutor;

import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.queues.TaskExecute;
import com.mobile.exception.SysException;
import com.mobile.http.entity.AppSmsLog;

import java.util.Date;

public class SmsLogTask  implements TaskExecute {

    private SimpleDBIF simpleDBIF  = (SimpleDBIF)ApplicationEngine.getBean("simpleDBIF");

    private AppSmsLog appSmsLog;

    public SmsLogTask(AppSmsLog appSmsLog) {
        this.appSmsLog = appSmsLog;
    }

    @Override
    public void execute() throws SysException {
        // Any audit values set earlier are replaced here; the creator and the updater are both
        // "0", and delFlag is "0".
        appSmsLog.setCreateBy("0");
        appSmsLog.setCreateDate(new Date());
        appSmsLog.setUpdateBy("0");
        appSmsLog.setUpdateDate(new Date());
        appSmsLog.setDelFlag("0");
        simpleDBIF.doSave(this.appSmsLog);
    }
}
