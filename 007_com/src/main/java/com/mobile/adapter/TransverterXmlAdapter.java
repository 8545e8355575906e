/*
 * Declares an adapter for XML requests; header parsing is inherited and adapterData yields null.
 */
package com.mobile.adapter;

import com.mobile.exception.SysException;

import jakarta.servlet.http.HttpServletRequest;

/**
 * xml请求数据适配器
 * 
 */
public class TransverterXmlAdapter extends TransverterAbstractAdapter {

	@Override
	public String adapterData(HttpServletRequest req) throws SysException {
		return null;
	}

}
