/*
 * Queue task that adds one to the user's studynum in userhonor. It also overwrites studyduration
 * with the total timelength of that user's ConnectLog rows.
 */
package com._3e.taskexecute;

import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.queues.TaskExecute;
import com.mobile.exception.SysException;

import java.util.HashMap;
import java.util.Map;

public class UpdateStudyNumTask implements TaskExecute{

	
	private SimpleDBIF simpleDBIF = (SimpleDBIF) ApplicationEngine.getBean("_3ESimpleDBIF");
	
	private long uid;
	
	
	public UpdateStudyNumTask(long uid) {
		super();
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
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("uid", uid);
		// SUM yields null when the user has no rows, and the CASE turns that into 0.
		simpleDBIF.update("update userhonor set studynum = studynum + 1 ,studyduration = (SELECT CASE WHEN sum(timelength) is null then 0 else sum(timelength) end FROM ConnectLog where uid = :uid) where uid = :uid", map);
	}

}
