/*
 * Queue task that stamps lastsignin with the time execute runs, not the time the task was created.
 * The uid is matched as a student id or a teacher id depending on userType.
 */
package com._3e.taskexecute;

import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.queues.TaskExecute;
import com.mobile.exception.SysException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UpdateLastLoginTask implements TaskExecute{
	
	private SimpleDBIF simpleDBIF = (SimpleDBIF) ApplicationEngine.getBean("_3ESimpleDBIF");
	
	private long uid;
	
	private String userType;

	public UpdateLastLoginTask(long uid, String userType) {
		super();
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
		Map<String,Object> map = new HashMap<String,Object>();
		// Only the exact string "0" selects the student table; any other value, null included,
		// updates the teacher row whose teacherid equals uid.
		if ("0".equals(userType)){
			map.put("studentid", uid);
			Date now = new Date();
			map.put("lastsignin", now);
			simpleDBIF.update("update student set lastsignin = :lastsignin where studentid = :studentid", map);
		}else{
			map.put("teacherid", uid);
			Date now = new Date();
			map.put("lastsignin", now);
			simpleDBIF.update("update teacher set lastsignin = :lastsignin where teacherid = :teacherid", map);
		}		
	}

}
