/*
 * Builds an AppLog from a request's service, app and device information, together with the raw
 * request body, and saves it with status SUCCESS. The id of the log is the request id, which is
 * the key LogExceptionTask later uses to load the row and mark it FAILED.
 */
package com.mobile.taskexecutor;

import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.queues.TaskExecute;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.entity.AppLog;

import java.util.Date;

import net.sf.json.JSONObject;

public class LogRecordTask implements TaskExecute {
	
	private SimpleDBIF simpleDBIF  = (SimpleDBIF)ApplicationEngine.getBean("simpleDBIF");
	
	/**
	 * The field has the same name as its type; inside this class, getRequestInfo() is used to
	 * reach it.
	 */
	private RequestInfo RequestInfo;
	private String reqbody;
	private String requuid;
	
	public LogRecordTask(RequestInfo RequestInfo,String reqbody,String requuid) {
		this.RequestInfo = RequestInfo;
		this.reqbody = reqbody;
		this.requuid = requuid;
	}
	
	public RequestInfo getRequestInfo() {
		return RequestInfo;
	}


	public String getReqbody() {
		return reqbody;
	}


	public String getRequuid() {
		return requuid;
	}


	@Override
	public void execute() throws SysException {
		
		AppLog appLog = new AppLog();
		// Using the request id as the primary key ties this row to any later exception update for
		// the same request.
		appLog.setId(requuid);
		appLog.setAction(getRequestInfo().getServiceInfo().getAction());
		appLog.setAppcode(getRequestInfo().getAppInfo().getAppcode());
		appLog.setAppversion(getRequestInfo().getAppInfo().getAppversion());
		appLog.setCreateDate(new Date());
		appLog.setDevice(getRequestInfo().getDeviceInfo().getDevicetype());
		appLog.setMethod(getRequestInfo().getReqMethod());
		appLog.setReqbody(reqbody);
		// The whole request info is serialized to JSON and stored as the request header text.
		appLog.setReqheader(JSONObject.fromObject(getRequestInfo()).toString());
		appLog.setService(getRequestInfo().getServiceInfo().getService());
		appLog.setSysversion(getRequestInfo().getDeviceInfo().getSysversion());
		// SUCCESS is the initial status; LogExceptionTask overwrites it with FAILED when a failure
		// is recorded.
		appLog.setStatus("SUCCESS");
		simpleDBIF.doSave(appLog);

	}

}
