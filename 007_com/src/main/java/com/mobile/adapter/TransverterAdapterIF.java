/*
 * Defines the two steps that turn a servlet request into RequestInfo metadata and a request data
 * string.
 */
package com.mobile.adapter;

import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import jakarta.servlet.http.HttpServletRequest;

/**
 * 请求数据提供者
 * 
 */
public interface TransverterAdapterIF {
	public RequestInfo adapterHeader(HttpServletRequest req) throws SysException;

	public String adapterData(HttpServletRequest req) throws SysException;
}
