/*
 * Admits a request only when its session holds an "admin" attribute; otherwise it answers the
 * request itself and never calls the rest of the chain. init and destroy do nothing.
 */
package com.bravetor.opac.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AdminAuthorityFilter implements Filter {

	@Override
	public void destroy() {

	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain filterChain) throws IOException,
			ServletException {
		Object admin = ((HttpServletRequest) req).getSession().getAttribute("admin");
		HttpServletResponse response = (HttpServletResponse) resp;
		HttpServletRequest request = (HttpServletRequest) req;
		if(admin == null){
			// Ajax calls get a 403 with REDIRECT and CONTENTPATH headers so that page script can
			// navigate to the admin path, since an XMLHttpRequest follows a plain redirect without
			// changing the page. All other requests are redirected to the admin login page.
			if ("XMLHttpRequest".equals(request.getHeader("X-Requested-With"))) {
				response.setHeader("REDIRECT", "REDIRECT");
				response.setHeader("CONTENTPATH", request.getContextPath() + "/admin");
				response.setStatus(HttpServletResponse.SC_FORBIDDEN);
			} else {
				response.sendRedirect(request.getContextPath() + "/admin/login");
			}
			return;
		}
		filterChain.doFilter(req, resp);
	}

	@Override
	public void init(FilterConfig config) throws ServletException {

	}

}
