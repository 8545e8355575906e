package com.mobile.http.access.service;

import com.mobile.common.contants.ContentTypeEnum;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import jakarta.servlet.http.HttpServletRequest;

public interface AccessPortalIF {

	/**
	 * @param req
	 * @param contentTypeEnum
	 * @param callback
	 * @return
	 * @throws SysException
	 */
	public RequestInfo transformHeader(HttpServletRequest req, ContentTypeEnum contentTypeEnum,TransformHeaderCallback callback)
			throws SysException;

	/**
	 * 字符格式信息提取
	 * @param req
	 * @return
	 */
	public String transformData(HttpServletRequest req,ContentTypeEnum contentTypeEnum) throws SysException;

}
