/*
 * Marks an existing request log row as FAILED and stores the exception text on it. Because the row
 * may not be saved yet, the lookup by request id is retried up to three times, with a 200 ms sleep
 * after each miss. If no row is found, the exception text is dropped.
 */
package com.mobile.taskexecutor;

import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.queues.TaskExecute;
import com.mobile.exception.SysException;
import com.mobile.http.entity.AppLog;

public class LogExceptionTask implements TaskExecute {

	private SimpleDBIF simpleDBIF  = (SimpleDBIF)ApplicationEngine.getBean("simpleDBIF");
	private String requuid;
	private String exception;
	
	public LogExceptionTask(String requuid,String exception) {
		this.requuid = requuid;
		this.exception = exception;
	}

	@Override
	public void execute() throws SysException {
		for(int i = 1; i<=3; i++){
			AppLog appLog = simpleDBIF.load(AppLog.class,requuid);
			if(appLog!=null){
				appLog.setException(exception);
				appLog.setStatus("FAILED");
				// The loop ends after the first successful update.
				simpleDBIF.doSaveUpdate(appLog);
				break;
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// The interrupt flag is restored, and the retries stop.
				Thread.currentThread().interrupt();
				break;
			}
		}
	}

}
