/*
 * Supplies @ReqInfoBean parameters with the request's RequestInfo. It reuses one that an earlier
 * step stored under the "requestinfo" attribute and otherwise builds it from the headers through
 * AccessPortalIF.
 */
package com.mobile.resolver;

import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.contants.ContentTypeEnum;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.utils.EnumUtils;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.access.service.AccessPortalIF;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 请求报文信息转换解析
 *
 */
public class ReqInfoBeanResolver implements HandlerMethodArgumentResolver {

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		return parameter.getParameterAnnotation(ReqInfoBean.class)!=null;
	}

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
		HttpServletRequest httpRequest = ((ServletWebRequest) webRequest).getRequest();
		// Unlike the other resolvers, this uses the HTTP Content-Type header rather than the
		// contenttype parameter. The whole header text, including any charset suffix, is matched
		// against ContentTypeEnum's value property, and no match gives DEFAULT.
		String contentType =  httpRequest.getContentType();
		ContentTypeEnum contentTypeEnum = EnumUtils.fromEnumProperty(ContentTypeEnum.class, "value", contentType);
		contentTypeEnum = contentTypeEnum == null ? ContentTypeEnum.DEFAULT:contentTypeEnum;
		
		AccessPortalIF accessPortalIF = ApplicationEngine.getBean(AccessPortalIF.class);
		RequestInfo requestInfo = (RequestInfo) httpRequest.getAttribute("requestinfo");
		// A RequestInfo built here is not stored back on the request, so each call without the
		// attribute builds a fresh one.
		if(requestInfo == null) {
			requestInfo = accessPortalIF.transformHeader(httpRequest, contentTypeEnum, null);
		}
		return requestInfo;
	}
}
