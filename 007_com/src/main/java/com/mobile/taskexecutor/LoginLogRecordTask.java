/*
 * Wraps a prepared AppLoginLog in a task whose execute saves it unchanged through the shared
 * SimpleDBIF bean.
 */
package com.mobile.taskexecutor;

import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.queues.TaskExecute;
import com.mobile.exception.SysException;
import com.mobile.http.entity.AppLoginLog;

public class LoginLogRecordTask implements TaskExecute {
	
	/**
	 * This lookup runs in the constructor, so the application engine must be up before the task is
	 * created.
	 */
	private SimpleDBIF simpleDBIF  = (SimpleDBIF)ApplicationEngine.getBean("simpleDBIF");
	
	private AppLoginLog appLoginLog;
	
	public LoginLogRecordTask(AppLoginLog appLoginLog) {
		this.appLoginLog = appLoginLog;
	}
	
	@Override
	public void execute() throws SysException {
		simpleDBIF.doSave(appLoginLog);
	}

}
