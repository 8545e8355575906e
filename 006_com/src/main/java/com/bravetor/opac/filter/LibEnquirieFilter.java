/*
 * Copies the tenant identifier into a "tenant" response header and a "tenant" cookie, then always
 * continues the chain. The value comes from the request's "tenant" header, or from the "tenant"
 * parameter when the header is empty. A blank value sets neither.
 */
package com.bravetor.opac.filter;

import com.bravetor.opac.common.CookieUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

/**
 * 将请求头或参数中的租户标识写回响应头和Cookie
 */
@WebFilter(filterName = "LibEnquirieFilter", urlPatterns = {"/*"}, asyncSupported = true )
@Order(Ordered.LOWEST_PRECEDENCE)
public class LibEnquirieFilter implements Filter {
	private static final Logger log = LoggerFactory.getLogger(LibEnquirieFilter.class);
	
	public static final String TENANT = "tenant";
	
	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)throws ServletException, IOException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		String token = request.getHeader("tenant");
		// isEmpty treats a header of only spaces as present, so the parameter is not consulted.
		// isNotBlank below then rejects that value, and nothing is written.
		if(StringUtils.isEmpty(token)){
			token = request.getParameter("tenant");
		}
		if(StringUtils.isNotBlank(token)){
			response.setHeader("tenant", token);
			// 2592000 is 30 × 24 × 3600, which is thirty days when read as seconds.
			CookieUtils.setCookie(response, TENANT, token, 2592000);
		}
		chain.doFilter(req, resp);
	}
}
