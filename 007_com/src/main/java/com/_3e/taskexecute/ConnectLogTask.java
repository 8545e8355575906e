/*
 * Queue task that records connection sessions per token. The current session's Connectlog is kept
 * in the cache under "connectlog_" + token. A connect within 30 minutes of the stored end time
 * extends that session in the database. A longer gap, or no cached entry, saves a new session row
 * instead. The constructor sets all inputs, and execute runs once per connect event.
 */
package com._3e.taskexecute;

import com._3e.entity.Connectlog;
import com.mobile.cache.CacheHelper;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.queues.TaskExecute;
import com.mobile.exception.SysException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ConnectLogTask implements TaskExecute{
	
	/**
	 * Looked up by bean name when each task is constructed, so the application context must
	 * already be running.
	 */
	private SimpleDBIF simpleDBIF = (SimpleDBIF) ApplicationEngine.getBean("_3ESimpleDBIF");
	
	private String token;
	
	private long uid;
	
	private int areaid;
	
	private Date connectTime;
	
	
	public ConnectLogTask(String token, long uid, int areaid, Date connectTime) {
		super();
		this.token = token;
		this.uid = uid;
		this.areaid = areaid;
		this.connectTime = connectTime;
	}

	public String getToken() {
		return token;
	}

	public long getUid() {
		return uid;
	}

	public int getAreaid() {
		return areaid;
	}

	public Date getConnectTime() {
		return connectTime;
	}


	@Override
	public void execute() throws SysException {
		Connectlog connectlog = null;
		// A blank token records nothing, since the cache key depends on it.
		if (StringUtils.isBlank(token)){
			return;
		}
		boolean needLog = false;
		if (CacheHelper.hasKey("connectlog_"+token)){
			try {
				connectlog = (Connectlog) CacheHelper.get("connectlog_"+token);
				if (connectlog != null){
					// The gap is measured from the last recorded end time: end 10:00:00 and
					// connect 10:00:45 gives 45000 ms, so 45 s is added. Connect 10:00:10 gives 10
					// s, which is under 20, so nothing changes. A negative gap also stays below 20
					// and is ignored.
					long time = connectTime.getTime() - connectlog.getEndtime().getTime();
					if (time < 1800000){  //小于0.5小时更新 endtime
						long betweenTime = time/1000;
						if (betweenTime >= 20){ //大于20秒才进入
							connectlog.setEndtime(connectTime);
							// The cache is refreshed with the new end time, so the next gap is
							// measured from this connect.
							CacheHelper.put("connectlog_"+token, connectlog, 604800);
							doUpadateConnect(connectlog,betweenTime);
						}
					}else{  //新的登录 重新被动登录一次
						// A gap of 30 minutes or more starts a new session row below.
						needLog = true;
						CacheHelper.del("connectlog_"+token);
					}
				}else{
					needLog = true;
					CacheHelper.del("connectlog_"+token);
				}
			} catch (Exception e) {
				e.printStackTrace();
				CacheHelper.del("connectlog_"+token);
			}
		}else{
			needLog = true;
		}
		if (needLog){
			connectlog = new Connectlog();
			connectlog.setAreaid(areaid);
			connectlog.setStarttime(connectTime);
			connectlog.setEndtime(connectTime);
			connectlog.setTimelength(0);
			connectlog.setUid(uid);
			// The row is cached only if the save succeeds; otherwise the next connect tries to
			// save again.
			boolean islog = simpleDBIF.doSave(connectlog);
			if (islog){
				CacheHelper.put("connectlog_"+token, connectlog, 604800);
			}
		}	
	}
	

	
	/**
	 * Adds the seconds to the stored timelength and moves endtime. The row must match id, uid and
	 * areaid, with a start time at or after the cached one.
	 */
	private void doUpadateConnect(Connectlog connectlog ,long betweenTime){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("connectlogid", connectlog.getConnectlogid());
		paramMap.put("endtime", connectTime);
		paramMap.put("timelength", betweenTime);
		paramMap.put("uid", connectlog.getUid());
		paramMap.put("areaid", connectlog.getAreaid());
		paramMap.put("starttime", connectlog.getStarttime());
		simpleDBIF.update("update connectlog set endtime = :endtime,timelength = timelength + :timelength where connectlogid = :connectlogid and uid = :uid and areaid = :areaid and starttime >= :starttime", paramMap);
	}

}
