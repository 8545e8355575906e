/*
 * Base SMS sender: its send step returns null, and its callback turns a non-null DefaultSmsResult
 * into an AppSmsLog and queues it for saving.
 */
package com.mobile.sms;

import com.mobile.common.queues.TaskConcurrentLinkedQueue;
import com.mobile.common.utils.ClassHelper;
import com.mobile.http.entity.AppSmsLog;
import com.mobile.taskexecutor.SmsLogTask;

public class DefaultSmsSend implements SmsSendIF {

    @Override
    public DefaultSmsResult sendSms(SmsBody smsBody){
        return null;
    }

    @Override
    public <T> void callback(SmsBody smsBody, T t) {

            // A null result passes the cast, but any other type throws ClassCastException.
            DefaultSmsResult result = (DefaultSmsResult)t;

            if (result!=null){
                AppSmsLog appSmsLog= new AppSmsLog();
                ClassHelper.copyProperties(smsBody,appSmsLog);
                appSmsLog.setStatus(result.getStatus());
                appSmsLog.setReturndata(result.getReturndata());
                SmsLogTask smsTask = new SmsLogTask(appSmsLog);
                // Nothing is saved here; SmsLogTask.execute does the saving when the queued task
                // runs.
                TaskConcurrentLinkedQueue.getInstance().put(smsTask);
            }
    }

}
