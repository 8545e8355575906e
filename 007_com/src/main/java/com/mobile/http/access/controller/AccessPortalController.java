/*
 * Single POST entry point that turns an incoming request into a RequestInfo and forwards it to the
 * service the request names. It resolves the content type, falling back to DEFAULT, and has
 * AccessPortalIF parse the headers with a callback bean. It then checks required fields and
 * confirms that service/action is a registered Spring MVC path. Next, AuthServiceIF checks the
 * app, the request's freshness and duplication, and, off the green list, the user. The forward
 * view is built only after every step returns.
 */
package com.mobile.http.access.controller;

import com.mobile.annotation.verification.VerificationEntity;
import com.mobile.common.contants.ContentTypeEnum;
import com.mobile.common.contants.URLFilter;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.utils.EnumUtils;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.access.service.AccessPortalIF;
import com.mobile.http.access.service.TransformHeaderCallback;
import com.mobile.http.auth.service.AuthServiceIF;
import com.mobile.http.auth.service.ValidateUserCallBack;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.core.task.AsyncTaskExecutor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

// 映射url

@Controller
@Scope("prototype")
@RequestMapping(value = "/http/accessPortal")
public class AccessPortalController {
	private static Logger log = Logger.getLogger(AccessPortalController.class);
	@Autowired
	private AccessPortalIF accessPortalIF;
	@Autowired
	private AuthServiceIF authServiceIF;

	@Autowired
	private AsyncTaskExecutor threadPool;

	/**
	 * Any origin pattern may call this with credentials, and browsers may cache the preflight for
	 * 1800 seconds.
	 */
	@CrossOrigin(originPatterns = "*", maxAge = 1800, allowCredentials = "true")
	@RequestMapping(value = "/accessPortal.action", method = RequestMethod.POST)
	public ModelAndView accessController(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// 编码设置
		response.setCharacterEncoding("UTF-8");
		ModelAndView m = null;
		RequestInfo requestInfo = null;
		String forwardURL = null;

		// 请求类型
		String contentType = request.getContentType();

		ContentTypeEnum contentTypeEnum = EnumUtils.fromEnumProperty(ContentTypeEnum.class, "value", contentType);

		contentTypeEnum = contentTypeEnum == null ? ContentTypeEnum.DEFAULT : contentTypeEnum;
		// Looked up from the application context on each request and passed to transformHeader,
		// which runs it after setting the language and HTTP method.
		TransformHeaderCallback transformHeaderCallback = (TransformHeaderCallback) ApplicationEngine
				.getBean("transformHeaderCallback");
		requestInfo = accessPortalIF.transformHeader(request, contentTypeEnum, transformHeaderCallback);
		
		//验证字段
		VerificationEntity.verificationField(requestInfo);

		// Scans every registered handler mapping for a pattern equal to service + "/" + action,
		// with "//" collapsed so a service ending in a slash still matches: service "/user/" and
		// action "login.action" give "/user/login.action". Only exact pattern strings match, not
		// wildcard or path-variable patterns.
		RequestMappingHandlerMapping requestMappingHandlerMapping = ApplicationEngine
				.getBean(RequestMappingHandlerMapping.class);
		boolean serviceFound = false;
		for (Map.Entry<RequestMappingInfo, HandlerMethod> m1 : requestMappingHandlerMapping.getHandlerMethods()
				.entrySet()) {
			RequestMappingInfo info = m1.getKey();
			info.getPathPatternsCondition();
			if (info.getPathPatternsCondition().getPatternValues()
					.contains((requestInfo.getServiceInfo().getService() + "/" + requestInfo.getServiceInfo().getAction()).replace("//","/"))) {
				serviceFound = true;
				break;
			}
		}
		// 验证服务是否存在
		if(!serviceFound){
			throw new SysException("未找到对应的服务:"+(requestInfo.getServiceInfo().getService() + "/" + requestInfo.getServiceInfo().getAction()).replace("//","/"));
		}
		// 验证APP状态,存在于安全服务里
		authServiceIF.verificationApp(requestInfo);

		// 验证请求时效性和重复性
		authServiceIF.verificationRequest(requestInfo);

		// 非白名单服务需验证用户信息
		if (!URLFilter.isGreenUrl((requestInfo.getServiceInfo().getService() + "/" + requestInfo.getServiceInfo().getAction()).replace("//","/"))) {
			// Only services outside URLFilter's green list reach user validation; its callback
			// bean is fetched the same way as the header callback.
			ValidateUserCallBack validateUserCallBack = (ValidateUserCallBack) ApplicationEngine
					.getBean("validateUserCallBack");
			authServiceIF.validateUserInfo(requestInfo, validateUserCallBack);
		}

		// 视图调度
		forwardURL = genDispatchUrl(requestInfo, request, contentTypeEnum);
		// The "forward:" prefix makes Spring dispatch the same request internally to the target
		// handler instead of rendering a view.
		m = new ModelAndView(forwardURL);
		return m;
	}

	/**
	 * With service "/user", action "login.action" and an enum value v, this gives
	 * "forward:/user/login.action?contenttype=v", so the target handler receives the content type
	 * resolved here.
	 */
	private String genDispatchUrl(RequestInfo requestInfo, HttpServletRequest request,
			ContentTypeEnum contentTypeEnum) throws SysException {
		String forwardURL = "forward:" + (requestInfo.getServiceInfo().getService() + "/" + requestInfo.getServiceInfo().getAction()).replace("//","/")
				+ "?contenttype=" + contentTypeEnum.getValue();
		
		return forwardURL;
	}

}
