/*
 * Uses one-time session tokens to stop a form from being submitted twice. A handler annotated to
 * create a token gets a random UUID added to the session list "pdsTokens" and exposed as request
 * attribute "pdsToken" for the form. A handler annotated to remove a token accepts the request
 * only if the "pdsToken" parameter is in that list, and takes it out so a resubmission fails. A
 * rejected submission is forwarded to a message page with the Referer as its return link. When
 * both flags are set, creation runs before removal.
 */
package com.bravetor.opac.interceptor;

import com.bravetor.opac.annotation.PreventDuplicateSubmissionToken;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import org.springframework.web.util.WebUtils;

public class PreventDuplicateSubmissionInterceptor extends
		HandlerInterceptorAdapter {
	
	@Override
	public boolean preHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler) throws Exception {
		
		if (handler instanceof HandlerMethod) {
			HandlerMethod handlerMethod = (HandlerMethod) handler;
			Method method = handlerMethod.getMethod();
			
			PreventDuplicateSubmissionToken pdsToken = method.getAnnotation(PreventDuplicateSubmissionToken.class);
			
			if(pdsToken != null) {
				boolean isCreateToken = pdsToken.isCreateToken();
				if(isCreateToken) {
					String token = UUID.randomUUID().toString();
					// The session mutex serializes access to the list across concurrent requests
					// of one session.
					synchronized (WebUtils.getSessionMutex(request.getSession())) {
						List<String> pdsTokens = (List<String>) request.getSession().getAttribute("pdsTokens");
						if(pdsTokens == null) {
							pdsTokens = new ArrayList<String>();
						}
						pdsTokens.add(token);
						// Setting the attribute again stores a list created just above on first
						// use.
						request.getSession().setAttribute("pdsTokens", pdsTokens);
					}
					request.setAttribute("pdsToken", token);
				}
				boolean isRemoveToken = pdsToken.isRemoveToken();
				if(isRemoveToken) {
					String clientToken = request.getParameter("pdsToken");
					boolean isExistsToken;
					synchronized (WebUtils.getSessionMutex(request.getSession())) {
						List<String> pdsTokens = (List<String>) request.getSession().getAttribute("pdsTokens");
						if(pdsTokens == null) {
							pdsTokens = new ArrayList<String>();
						}
						// A missing parameter gives a null clientToken, which never matches
						// because the list holds only UUID strings.
						isExistsToken = pdsTokens.contains(clientToken);
						if(isExistsToken) {
							//如果session中存在此令牌，则删除此令牌，并向下处理
							pdsTokens.remove(clientToken);
						}
					}
					// Because contains and remove run in one locked block, only one of two
					// concurrent submissions with the same token finds it.
					if(!isExistsToken) {
						//如果session中不存在此令牌
						List<String> messages = new ArrayList<String>();
						// The two messages say the form was already submitted and that the user
						// should click the return button below to continue.
						messages.add("表单已提交，不要重复提交");
						messages.add("继续操作，请点击下方返回按钮");
						request.setAttribute("messages", messages);
						String referer = request.getHeader("Referer");
						request.setAttribute("furl", referer);
						// Returning false after the forward keeps the annotated handler from
						// running.
						request.getRequestDispatcher("/loan/gotoMessage").forward(request, response);
						return false;
					}
				}
			}
			
			return true;
		} else {
			return super.preHandle(request, response, handler);
		}
	}

}
