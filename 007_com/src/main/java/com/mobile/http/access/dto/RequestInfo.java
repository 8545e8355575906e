/*
 * Holds what is parsed from a request header: the app, device and service sections, paging, the
 * signature fields, the HTTP method and the token. Nested objects and strings start non-null, so
 * callers can read them before any setter runs. It also builds a cache key from the app and
 * service fields.
 */
package com.mobile.http.access.dto;

import com.mobile.cache.CacheSign;
import com.mobile.common.page.Page;

public class RequestInfo implements CacheSign {

	private App app = new App();
	private Device device = new Device();
	private Service service = new Service();

	private Page page = new Page();

	private String sign = "";
	private String timestamp = "";
	private String noncestr = "";

	/**
	 * transformHeader fills this from HttpServletRequest.getMethod().
	 */
	private String reqMethod = "";

	private String token = "";

	public App getAppInfo() {
		return app;
	}

	public void setAppInfo(App app) {
		this.app = app;
	}

	public Device getDeviceInfo() {
		return device;
	}

	public void setDeviceInfo(Device device) {
		this.device = device;
	}

	public Service getServiceInfo() {
		return service;
	}

	public void setServiceInfo(Service service) {
		this.service = service;
	}


	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getReqMethod() {
		return reqMethod;
	}

	public void setReqMethod(String reqMethod) {
		this.reqMethod = reqMethod;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Page getPage() {
		// Offset and limit are recomputed on every call from the service's page and pagesize: page
		// 3 with pagesize 10 gives offset 20 and limit 10. A Page supplied through setPage also
		// has both values overwritten here.
		page.setOffset((Integer.valueOf(getServiceInfo().getPage()) - 1) * Integer.valueOf(getServiceInfo().getPagesize()));
		page.setLimit(Integer.valueOf(getServiceInfo().getPagesize()));
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	@Override
	public String cacheSign() {
		// The parts are joined with no separator in a fixed order, so equal fields always give the
		// same key, and a null part appears as "null".
		return this.app.getAppcode() + this.app.getAppversion()
				+ this.app.getLanguagetype() + this.service.getAction()
				+ this.service.getPage()+ this.service.getPagesize()+ this.service.getService();
	}

}
