/*
 * Issues and checks session tokens for controller methods annotated with ValidateToken. CREATE
 * adds a random UUID to the session list "vTokens" and exposes it as request attribute "vToken".
 * VALIDATE lets the request through only if the "vToken" parameter is in that list. Validation
 * leaves the token in the list, so one token passes any number of times. A rejected request
 * returns false with no body or status set here.
 */
package com.bravetor.opac.interceptor;

import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.spring.annotation.TokenActionType;
import com.bravetor.opac.spring.annotation.ValidateToken;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class ValidateTokenInterceptor extends HandlerInterceptorAdapter {
	
	private static final Logger log = LoggerFactory.getLogger(ValidateTokenInterceptor.class);
	
	@Resource
	private SystemOptionService systemOptionService;
	
	@Override
	public boolean preHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler) throws Exception {

		systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
			
		if (handler instanceof HandlerMethod) {
			HandlerMethod handlerMethod = (HandlerMethod) handler;
			Method method = handlerMethod.getMethod();
			
			ValidateToken validateToken = method.getAnnotation(ValidateToken.class);
			
			if(validateToken != null) {
				TokenActionType tokenActionType = validateToken.value();
				// A session without the list is treated as having no tokens, so VALIDATE on a
				// fresh session rejects.
				List<String> vTokens = (List<String>) request.getSession().getAttribute("vTokens");
				if(vTokens == null) {
					vTokens = new ArrayList<String>();
				}
				switch(tokenActionType) {
					case CREATE:
						String token = UUID.randomUUID().toString();
						vTokens.add(token);
						// The session attribute is written only for CREATE, which also stores a
						// list created just above.
						request.getSession().setAttribute("vTokens", vTokens);
						request.setAttribute("vToken", token);
						break;
					case VALIDATE:
						String cToken = request.getParameter("vToken");
						// A missing "vToken" parameter gives null, which never matches because the
						// list holds only UUID strings.
						boolean isExists = vTokens.contains(cToken);
						if(!isExists) {
							log.info("client token is [{}], is not find in server.", cToken);
							return false;
						}
						break;
					// Action types other than CREATE and VALIDATE pass without touching the list.
					default:
						break;
				}
			}
			
			return true;
		} else {
			return super.preHandle(request, response, handler);
		}
	}

}
