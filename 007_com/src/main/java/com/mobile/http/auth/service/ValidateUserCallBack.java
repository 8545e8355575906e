package com.mobile.http.auth.service;

import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

public interface ValidateUserCallBack {

	/**
	 * 需要返回的参数在回调方法(callback)中自己实现
	 * @param requestinfo
	 * @param object 通过 service 层返回的数据对象
	 * @throws SysException
	 */
	public void callback(RequestInfo requestinfo,Object object) throws SysException;
}
