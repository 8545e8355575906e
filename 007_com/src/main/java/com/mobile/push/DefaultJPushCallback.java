/*
 * Turns a completed JPush send into an AppPushLog record and queues a PushLogTask wrapping it on
 * the shared TaskConcurrentLinkedQueue singleton, so the callback itself only writes one info line
 * and enqueues.
 */
package com.mobile.push;

import cn.jpush.api.push.PushResult;

import com.mobile.common.queues.TaskConcurrentLinkedQueue;
import com.mobile.http.entity.AppPushLog;
import com.mobile.taskexecutor.PushLogTask;

import org.apache.log4j.Logger;

public class DefaultJPushCallback implements JPushCallback {
	
	private static Logger log = Logger.getLogger(DefaultJPushCallback.class);

	@Override
	public void callback(JPushBody pushBody, PushResult pushResult) {
		log.info("默认JPUSH回调，记录推送日志");
		AppPushLog appPushLog = new AppPushLog();
		appPushLog.setAliasid(pushBody.getAlias());
		appPushLog.setAppcode(pushBody.getAppcode());
		appPushLog.setDevicetype(pushBody.getPushtype());
		appPushLog.setMsgcontent(pushBody.getContent());
		appPushLog.setMsgtitle(pushBody.getTitle());
		// The channel is fixed to "jpush" here, while the body's own pushtype goes into devicetype
		// above.
		appPushLog.setPushtype("jpush");
		appPushLog.setReturndata(pushResult.toString());
		PushLogTask pushLogTask = new PushLogTask(appPushLog);
		TaskConcurrentLinkedQueue.getInstance().put(pushLogTask);
	}

}
