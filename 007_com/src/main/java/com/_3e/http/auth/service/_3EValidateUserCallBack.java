/*
 * Records a connection after a user has been validated. The object is first cast to VBaseUser,
 * which queues a ConnectLogTask. If that cast fails, the object is handled as a VUnivBaseUser and
 * a UnivConnectLogTask is queued instead. Both tasks carry the request token, the user's student
 * id, the area id and the current time. Both go onto the shared TaskConcurrentLinkedQueue
 * singleton, not logged inline.
 */
package com._3e.http.auth.service;

import com._3e.entity.VBaseUser;
import com._3e.taskexecute.ConnectLogTask;
import com.mobile.common.queues.TaskConcurrentLinkedQueue;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.auth.service.ValidateUserCallBack;
import com.dorralin.entity.VUnivBaseUser;
import com.dorralin.taskexecute.UnivConnectLogTask;

import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 用户验证回调实现类
 */
@Service("validateUserCallBack")
public class _3EValidateUserCallBack implements ValidateUserCallBack {
	private static Logger log = Logger.getLogger(_3EValidateUserCallBack.class);
	@Override
	public void callback(RequestInfo requestInfo, Object object)
			throws SysException {
		// 3E用户验证
		log.info("3E用户验证回调......");
		try{
			// A VUnivBaseUser makes this cast throw ClassCastException, which sends control to the
			// catch branch. A null object casts without error, so nothing is queued for it.
			VBaseUser vBaseUser = (VBaseUser) object;
			if (vBaseUser != null) {
				Date now = new Date();
				ConnectLogTask connectLogTask = new ConnectLogTask(requestInfo.getToken(), vBaseUser.getStudentid(),vBaseUser.getAreaid(), now);
				// Only enqueues the task here, so the request does not wait for the log to be
				// written.
				TaskConcurrentLinkedQueue.getInstance().put(connectLogTask);
			}
		}catch(Exception e){
			// 非VBaseUser时按大学用户处理
			VUnivBaseUser vUnivBaseUser = (VUnivBaseUser) object;
			if (vUnivBaseUser != null) {
				Date now = new Date();
				UnivConnectLogTask connectLogTask = new UnivConnectLogTask(requestInfo.getToken(), vUnivBaseUser.getStudentid(),vUnivBaseUser.getAreaid(), now);
				TaskConcurrentLinkedQueue.getInstance().put(connectLogTask);
			}
		}
	}

}
