/*
 * Records a device's use of an app, keyed by the app code and the device identifier taken from the
 * request. An unknown pair creates an AppDevices row with a use count of 1, and its first-use and
 * latest-use times are set to now. A known pair has its app version, system, system version and
 * latest use refreshed, and its count is incremented.
 */
package com.mobile.taskexecutor;

import com.mobile.common.db.SQLBuffer;
import com.mobile.common.db.SQLParam;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.queues.TaskExecute;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.entity.AppDevices;

import java.util.Date;

public class UpdateDeviceTask implements TaskExecute {
	
	private SimpleDBIF simpleDBIF  = (SimpleDBIF)ApplicationEngine.getBean("simpleDBIF");
	
	private RequestInfo requestInfo;
	
	public UpdateDeviceTask(RequestInfo requestInfo) {
		this.requestInfo = requestInfo;
	}
	
	public RequestInfo getRequestInfo() {
		return requestInfo;
	}
	
	public void setRequestInfo(RequestInfo requestInfo) {
		this.requestInfo = requestInfo;
	}



	@Override
	public void execute() throws SysException {
		
		// The two values that identify the device row.
		String identifier = requestInfo.getDeviceInfo().getDeviceidentifier();
		String appcode = requestInfo.getAppInfo().getAppcode();
		SQLBuffer sqlBuffer = new SQLBuffer();
		// The condition matches both columns, and the values are bound from sqlParam under the
		// same names.
		sqlBuffer.appendEqual("appcode").append("and").appendEqual("identifier");
		SQLParam sqlParam = new SQLParam("appcode", appcode).put("identifier", identifier);
		AppDevices appDevices = simpleDBIF.queryForEntity(AppDevices.class,sqlBuffer.toString(),sqlParam.getParamMap());
		// No stored row means this is the first time this device has been seen for this app.
		if(appDevices==null){
			appDevices = new AppDevices();
			appDevices.setAppcode(appcode);
			appDevices.setAppversion(requestInfo.getAppInfo().getAppversion());
			appDevices.setCreateBy("0");
			appDevices.setCreateDate(new Date());
			appDevices.setDelFlag("0");
			appDevices.setDevicemodel(requestInfo.getDeviceInfo().getDevicemodel());
			appDevices.setDevicetype(requestInfo.getDeviceInfo().getDevicetype());
			appDevices.setDisabled("0");
			appDevices.setDelFlag("0");
			appDevices.setFirstuse(new Date());
			appDevices.setIdentifier(identifier);
			appDevices.setLatestuse(new Date());
			appDevices.setSys(requestInfo.getDeviceInfo().getSys());
			appDevices.setSysversion(requestInfo.getDeviceInfo().getSysversion());
			appDevices.setUpdateBy("0");
			appDevices.setUpdateDate(new Date());
			// A new device starts with one use.
			appDevices.setUsetime(1);
			simpleDBIF.doSave(appDevices);
		}else{
			// Device model and device type are written only when the row is created, never on
			// later visits.
			appDevices.setAppversion(requestInfo.getAppInfo().getAppversion());
			appDevices.setLatestuse(new Date());
			appDevices.setSys(requestInfo.getDeviceInfo().getSys());
			appDevices.setSysversion(requestInfo.getDeviceInfo().getSysversion());
			appDevices.setUpdateDate(new Date());
			// The count is read and incremented in memory, so a stored 4 becomes 5.
			appDevices.setUsetime(appDevices.getUsetime()+1);
			// delFlag is set back to "0" on every visit.
			appDevices.setDelFlag("0");
			simpleDBIF.doSaveUpdate(appDevices);
		}
		
	}

}
