/*
 * Stops annotated controller methods from running when their license check fails. preHandle reads
 * the AuthcodeValidation annotation from the target method and passes its value to
 * ServiceLicenseUtil.validInterface. A RuntimeException from that call is logged and its message
 * is written straight into the response, as XML or JSON depending on the annotation's returnType.
 * preHandle then returns false so the handler is skipped. Methods without the annotation, and
 * handlers that are not controller methods, pass through.
 */
package com.bravetor.opac.interceptor;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.spring.annotation.AuthcodeValidation;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 许可码校验
 *
 */
public class AuthcodeValidationInterceptor extends HandlerInterceptorAdapter {

	private static final Logger LOG = LoggerFactory
			.getLogger(AuthcodeValidationInterceptor.class);

	@Override
	public boolean preHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler) throws Exception {
		if (handler instanceof HandlerMethod) {
			HandlerMethod handlerMethod = (HandlerMethod) handler;
			Method method = handlerMethod.getMethod();
			AuthcodeValidation authcodeValidation = method.getAnnotation(AuthcodeValidation.class);

			// Only the RuntimeException path blocks the request; a validation that returns
			// normally falls through to return true.
			if (authcodeValidation != null) {
				try {
					ServiceLicenseUtil.validInterface(authcodeValidation.value());
				} catch (RuntimeException e) {
					Map<String, Object> resultMap = new HashMap<String, Object>();
					resultMap.put("msg", e.getMessage());
					String targetClassName = method.getDeclaringClass().getName();
					String targetMethodName = method.getName();
					LOG.error("[{}.{}--{}]", targetClassName, targetMethodName, e.getMessage());
					String returnType=authcodeValidation.returnType();
					ServletOutputStream out = null;
					try {
						out = response.getOutputStream();
						// Any returnType other than "xml" in any letter case gets JSON, e.g. a
						// message "expired" becomes {"msg":"expired"}.
						if("xml".equalsIgnoreCase(returnType)){
							response.setContentType("application/xml; charset=utf-8");
							out.write(("<error>"+e.getMessage()+"</error>").getBytes());
						}else{
							response.setContentType("application/json; charset=utf-8");
							out.write(JSON.toJSONString(resultMap).getBytes());
						}
						out.flush();
					} catch (IOException ioe) {
						ioe.printStackTrace();
						// A failed write still returns false, so the handler never runs after a
						// failed license check.
						return false;
					} finally {
						if (out != null) {
							out.close();
						}
					}
					return false;
				}
			}	
			return true;
		} else {
			// Handlers that are not controller methods, such as static resources, get the
			// adapter's default, which returns true.
			return super.preHandle(request, response, handler);
		}
	}

}
