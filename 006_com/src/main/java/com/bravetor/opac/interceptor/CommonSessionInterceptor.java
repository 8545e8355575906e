/*
 * Lets search URLs through only for sessions that first visited another page, or on a repeat of
 * the same query. Any non-search request sets the session flag "commonSession" to "1", and later
 * searches from that session pass. A search from an unflagged session stores its query string as
 * "pas" and is forwarded to a research page. A repeat of that exact query string is then allowed
 * once and clears "pas". Search requests whose User-Agent is missing or does not start with
 * "Mozilla" get 403 before any session check.
 */
package com.bravetor.opac.interceptor;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.service.SystemOptionService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class CommonSessionInterceptor extends HandlerInterceptorAdapter {
	private static final Logger log = LoggerFactory.getLogger(CommonSessionInterceptor.class);

	@Resource
	private SystemOptionService systemOptionService;

	@Override
	public boolean preHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler) throws Exception {

		String url = request.getServletPath();
		Object  commonSession = request.getSession().getAttribute("commonSession");


		
		// Both prefixes are tested, so "/search/list" and "search/list" are both treated as
		// searches.
		if(url.startsWith("search") || url.startsWith("/search")){

			String remoteAddr = ClientVisitUtils.getRemortIP(request);
			String userAgent = request.getHeader("User-Agent");
			if(userAgent == null || !userAgent.startsWith("Mozilla")){
				log.error("非法请求:{}",remoteAddr);
				response.setStatus(403);
				return false;
			}

			Object pasSession = request.getSession().getAttribute("pas");
			String query = request.getQueryString();
			if(commonSession != null && "1".equals(commonSession)){
				return true;
			}
			// Example: an unflagged search with "q=java" stores "pas"="q=java" and is forwarded. A
			// second "q=java" matches, passes and removes "pas", so a third one is forwarded
			// again.
			if(query != null){
				if(query.equals(pasSession)){
					log.info("research..."+ remoteAddr);
					request.getSession().removeAttribute("pas");
					return true;
				}else{
					log.info("session is null..."+ remoteAddr);
					
					String queryString = request.getQueryString();
					request.getSession().setAttribute("pas", queryString);
					request.getRequestDispatcher("/jsp_tiles/error/research.jsp").forward(request,response);
					return false;
				}

			}else {
				log.info("session is null..."+ remoteAddr);
				
				String queryString = request.getQueryString();
				request.getSession().setAttribute("pas", queryString);
				request.getRequestDispatcher("/jsp_tiles/error/research.jsp").forward(request,response);
				return false;
			}
		}else{
			
			// The flag is written only when absent or empty, so an existing value is kept.
			if (commonSession == null || commonSession.equals("")) {
				request.getSession().setAttribute("commonSession", "1");
			}
		}

		return super.preHandle(request, response, handler);
	}
	
}
