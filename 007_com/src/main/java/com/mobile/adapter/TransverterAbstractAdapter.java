/*
 * Builds request metadata from HTTP headers for the plain adapters and leaves adapterData to
 * subclasses. The result is cached in ThreadLocalRequest, so later calls on the same thread return
 * the same object until clear runs.
 */
package com.mobile.adapter;

import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import jakarta.servlet.http.HttpServletRequest;

public abstract class TransverterAbstractAdapter implements TransverterAdapterIF {
	@Override
	public RequestInfo adapterHeader(HttpServletRequest req) throws SysException {
		// Headers are read only when nothing is cached; a RequestInfo already stored on this
		// thread, by this or another adapter, is returned unchanged.
		if (ThreadLocalRequest.getCurrrentrequestinfo().get() == null) {
			RequestInfo _RequestInfo = new RequestInfo();
			// A header absent from the request gives null, which is stored as is; no value is
			// trimmed or checked here.
			String appcode = req.getHeader("appcode");
			String appversion = req.getHeader("appversion");
			String languagetype = req.getHeader("languagetype");
			_RequestInfo.getAppInfo().setAppcode(appcode);
			_RequestInfo.getAppInfo().setAppversion(appversion);
			_RequestInfo.getAppInfo().setLanguagetype(languagetype);

			String devicetype = req.getHeader("devicetype");
			String sys = req.getHeader("sys");
			String devicemodel = req.getHeader("devicemodel");
			String sysversion = req.getHeader("sysversion");
			String deviceidentifier = req.getHeader("deviceidentifier");
			_RequestInfo.getDeviceInfo().setDevicetype(devicetype);
			_RequestInfo.getDeviceInfo().setDevicemodel(devicemodel);
			_RequestInfo.getDeviceInfo().setSys(sys);
			_RequestInfo.getDeviceInfo().setSysversion(sysversion);
			_RequestInfo.getDeviceInfo().setDeviceidentifier(deviceidentifier);

			String service = req.getHeader("service");
			String action = req.getHeader("action");
			String page = req.getHeader("page");
			String pagesize = req.getHeader("pagesize");
			_RequestInfo.getServiceInfo().setService(service);
			_RequestInfo.getServiceInfo().setAction(action);
			_RequestInfo.getServiceInfo().setPage(page);
			_RequestInfo.getServiceInfo().setPagesize(pagesize);

			// The signing fields and token are copied raw; nothing in this method verifies them.
			String sign = req.getHeader("sign");
			String noncestr = req.getHeader("noncestr");
			String timestamp = req.getHeader("timestamp");
			String token = req.getHeader("token");
			_RequestInfo.setToken(token);
			_RequestInfo.setSign(sign);
			_RequestInfo.setNoncestr(noncestr);
			_RequestInfo.setTimestamp(timestamp);
			ThreadLocalRequest.getCurrrentrequestinfo().set(_RequestInfo);
		}
		return ThreadLocalRequest.getCurrrentrequestinfo().get();
	}
}
