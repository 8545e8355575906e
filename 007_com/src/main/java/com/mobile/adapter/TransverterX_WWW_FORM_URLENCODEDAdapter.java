/*
 * Converts URL-encoded form parameters into a flat JSON object string and caches it per thread in
 * ThreadLocalRequest; headers come from the base class.
 */
package com.mobile.adapter;

import com.mobile.exception.SysException;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Enumeration;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 非加密请求数据提供者
 * 
 */
public class TransverterX_WWW_FORM_URLENCODEDAdapter extends TransverterAbstractAdapter {
	protected Logger logger = LoggerFactory.getLogger(TransverterX_WWW_FORM_URLENCODEDAdapter.class);

	@Override
	public String adapterData(HttpServletRequest req) throws SysException {
		// Returns any string already cached on this thread, including one set by a different
		// adapter.
		if (ThreadLocalRequest.getCurrrentdatastr().get() != null) {
			return ThreadLocalRequest.getCurrrentdatastr().get();
		}
		JSONObject jsonObject = new JSONObject();
		try {
			Enumeration<String> pNames = req.getParameterNames();
			while (pNames.hasMoreElements()) {
				String pname = pNames.nextElement();
				// Only the first value of a repeated parameter is kept.
				jsonObject.put(pname, req.getParameter(pname));
			}
		} catch (Exception e) {
			throw new SysException(e);
		}

		String dataStr = jsonObject.toString();
		ThreadLocalRequest.getCurrrentdatastr().set(dataStr);
		logger.debug("当前线程：" + Thread.currentThread().getId() + ",设置请求数据：" + dataStr);
		return dataStr;
	}

}
