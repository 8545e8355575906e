/*
 * Task that saves one entity of any type through the shared SimpleDBIF when execute runs; the type
 * parameter lets callers pass the entity without a cast.
 */
package com.mobile.taskexecutor;

import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.queues.TaskExecute;
import com.mobile.exception.SysException;

public class LoginDeviceLogRecordTask<T> implements TaskExecute {
	
	/**
	 * The bean is fetched when the task is constructed, not when execute runs.
	 */
	private SimpleDBIF simpleDBIF  = (SimpleDBIF)ApplicationEngine.getBean("simpleDBIF");
	
	private T deviceUseLog;
	
	public LoginDeviceLogRecordTask(T deviceUseLog) {
		this.deviceUseLog = deviceUseLog;
	}
	
	@Override
	public void execute() throws SysException {
		simpleDBIF.doSave(deviceUseLog);
	}

}
