/*
 * Accumulates a user's study time in userhonor.studyduration. The time of the last activity is
 * kept in the cache under "studyduration_" + uid. Each run adds the seconds since that time when
 * the gap is under 30 minutes, then stores the current time.
 */
package com._3e.taskexecute;

import com.mobile.cache.CacheHelper;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.queues.TaskExecute;
import com.mobile.exception.SysException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StudyDurationTask implements TaskExecute{
	
	private SimpleDBIF simpleDBIF = (SimpleDBIF) ApplicationEngine.getBean("_3ESimpleDBIF");
	
	private long uid;
	
	public StudyDurationTask(long uid) {
		this.uid = uid;
	}
	
	public long getUid() {
		return uid;
	}




	@Override
	public void execute() throws SysException {
		long now = new Date().getTime();
		StudyLastOp studyLastOp = null;
		if (CacheHelper.hasKey("studyduration_"+uid)){
			try {
				studyLastOp = (StudyLastOp) CacheHelper.get("studyduration_"+uid);
				// A null entry or a non-positive last time adds nothing and is put back unchanged
				// below.
				if (studyLastOp != null && studyLastOp.getLasttime() > 0){
					long time = now - studyLastOp.getLasttime() ;
					// Last time 10:00:00 and now 10:05:30 gives 330000 ms, so 330 s is added.
					// Longer gaps add nothing, but the last time still moves to now.
					if (time < 1800000 && time > 0){  //小于0.5小时更新 学习时长
						Map<String, Object> paramMap = new HashMap<String, Object>();
						paramMap.put("uid", uid);
						paramMap.put("longtime", time/1000);
						simpleDBIF.update("update userhonor set studyduration = studyduration + :longtime where uid = :uid", paramMap);
					}				
					studyLastOp.setLasttime(now);
				}
			} catch (Exception e) {
				e.printStackTrace();
				CacheHelper.del("studyduration_"+uid);
			}
		}else{
			studyLastOp = new StudyLastOp(uid, now);
		}
		// Every run rewrites the entry with expiry 1800.
		CacheHelper.put("studyduration_"+uid, studyLastOp, 1800);

	}

}
