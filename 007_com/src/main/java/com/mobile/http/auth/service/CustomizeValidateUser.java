package com.mobile.http.auth.service;

import com.mobile.http.access.dto.RequestInfo;

public interface CustomizeValidateUser<T> {

	/**
	 * 定制检查用户信息
	 * @param requestinfo
	 * @return
	 * @throws Exception
	 */
	public T customizeValidateUser(RequestInfo requestinfo) throws Exception;
}
