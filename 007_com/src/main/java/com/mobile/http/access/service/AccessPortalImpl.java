/*
 * Turns a servlet request into a RequestInfo and extracts its body text, choosing a converter
 * adapter by content type. transformHeader uses the ZALBEZO adapter for that type and the default
 * adapter for all others. It then sets a default language and the HTTP method and hands the result
 * to the optional callback. transformData chooses among ZALBEZO, JSON, XML, form-urlencoded and
 * default adapters. Each call creates a new adapter.
 */
package com.mobile.http.access.service;

import com.mobile.adapter.TransverterAdapterIF;
import com.mobile.adapter.TransverterDefaultAdapter;
import com.mobile.adapter.TransverterJsonAdapter;
import com.mobile.adapter.TransverterZalbezoAdapter;
import com.mobile.adapter.TransverterX_WWW_FORM_URLENCODEDAdapter;
import com.mobile.adapter.TransverterXmlAdapter;
import com.mobile.common.contants.ContentTypeEnum;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.app.dao.AppDao;
import com.mobile.http.auth.service.AuthServiceIF;
import com.mobile.http.common.dao.AppBlackwhiteDao;
import com.mobile.http.devices.dao.AppDevicesDao;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AccessPortalImpl implements AccessPortalIF {
	private static Logger log = Logger.getLogger(AccessPortalImpl.class);

	@Autowired
    private AppDao appDao;
    @Autowired
    private AppDevicesDao appDevicesDao;
	@Autowired
	private AppBlackwhiteDao blackwhiteDao;
	@Autowired
	private AuthServiceIF authServiceIF;

	@Override
	public RequestInfo transformHeader(HttpServletRequest req, ContentTypeEnum contentTypeEnum,
			TransformHeaderCallback callback) throws SysException {
		RequestInfo requestInfo = null;
		TransverterAdapterIF transverterAdapterIF = null;
		// Only ZALBEZO headers get a dedicated parser here; JSON, XML and form requests still read
		// their headers through the default adapter.
		switch (contentTypeEnum) {
		case ZALBEZO:
			// The ZALBEZO adapter is the only one built with the request passed to its
			// constructor.
			transverterAdapterIF = new TransverterZalbezoAdapter(req);
			requestInfo = transverterAdapterIF.adapterHeader(req);
			break;
		default:
			transverterAdapterIF = new TransverterDefaultAdapter();
			requestInfo = transverterAdapterIF.adapterHeader(req);
			break;
		}
		// This runs before the callback, so the callback always sees a language; a blank or
		// missing value becomes "zh-en".
		if (StringUtils.isBlank(requestInfo.getAppInfo().getLanguagetype()))
			requestInfo.getAppInfo().setLanguagetype("zh-en");
		requestInfo.setReqMethod(req.getMethod());

		// A null callback skips post-processing; the controller passes the transformHeaderCallback
		// bean.
		if (callback != null) {
			callback.callback(req, requestInfo);
		}
		return requestInfo;
	}

	/**
	 * 字符格式信息提取
	 * @param req
	 * @return
	 */
	@Override
	public String transformData(HttpServletRequest req,ContentTypeEnum contentTypeEnum) throws SysException {
		// 按内容类型选择适配器
		TransverterAdapterIF transverterAdapterIF = null;
		String data = null;
		// Unlike transformHeader, each listed content type gets its own adapter here, and any
		// other type, including DEFAULT, falls through to the default adapter.
		switch (contentTypeEnum) {
		case ZALBEZO:
			transverterAdapterIF = new TransverterZalbezoAdapter(req);
			data = transverterAdapterIF.adapterData(req);
			break;
		case JSON:
			transverterAdapterIF = new TransverterJsonAdapter();
			data = transverterAdapterIF.adapterData(req);
			break;
		case XML:
			transverterAdapterIF = new TransverterXmlAdapter();
			data = transverterAdapterIF.adapterData(req);
			break;
		case X_WWW_FORM_URLENCODED:
			transverterAdapterIF = new TransverterX_WWW_FORM_URLENCODEDAdapter();
			data = transverterAdapterIF.adapterData(req);
			break;
		default:
			transverterAdapterIF = new TransverterDefaultAdapter();
			data = transverterAdapterIF.adapterData(req);
			break;
		}
		return data;

	}

}
