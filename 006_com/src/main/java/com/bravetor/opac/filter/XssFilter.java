package com.bravetor.opac.filter;

import com.bravetor.opac.common.XssHttpServletRequestWrapper;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * 增加一个拦截器，此拦截器主要用于xss攻击。
 * 过滤用户提交参数中的非法字符
 */
public class XssFilter implements Filter {

	FilterConfig fc = null;

	@Override
	public void destroy() {
		fc = null;
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp,
						 FilterChain filterChain) throws IOException, ServletException {
		//自定义request取代ServletRequest，在其中对数据进行过滤
		//例外路径不做过滤
		HttpServletRequest request = (HttpServletRequest) req;
		// getRequestURI() excludes the query string, so a parameter value cannot trigger the
		// exception below.
		String path = request.getRequestURI();
		String exceptionPath = "/expressLoan/sfMailRouteResult";
		String exceptionPath2 = "/expressLoan/sfMailResultQuery";
		String exceptionPath3 = "/api/apasInfo";
		// contains() matches these paths anywhere in the URI, context path included. Matching
		// requests reach the chain with raw, unwrapped parameters.
		if (!path.contains(exceptionPath) && !path.contains(exceptionPath2) && !path.contains(exceptionPath3)) {
			filterChain.doFilter(new XssHttpServletRequestWrapper((HttpServletRequest) req), resp);
		} else {
			filterChain.doFilter(req, resp);
		}
	}

	@Override
	public void init(FilterConfig fc) throws ServletException {
		this.fc = fc;
	}

}
