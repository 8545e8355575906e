/*
 * Runs on every request and forwards URIs that start with "//3eapi" or end with "/" to a trimmed
 * path, passing all others down the chain unchanged.
 */
package com.mobile.resolver;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.annotation.WebFilter;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;

@WebFilter("/*")
public class PathNormalizationFilter implements Filter {

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		String uri = "";
		// Example: "//3eapi/http/a/" loses the prefix and the trailing slash and is forwarded to
		// "/http/a"; after a forward, the remaining filters of this chain are not run.
		if (request.getRequestURI().startsWith("//3eapi")) {
			uri = request.getRequestURI().replaceFirst("//3eapi", "");
			if (uri.endsWith("/")) {
				uri = uri.substring(0, uri.length() - 1);
			}
			RequestDispatcher dispatcher = request.getRequestDispatcher(uri);
			dispatcher.forward(request, res);
		} else if (request.getRequestURI().endsWith("/")) {
			// Example: "/3eapi/http/a/" becomes "/http/a/" and then "/http/a".
			uri = request.getRequestURI().replaceFirst("/3eapi", "");
			if(uri.length()>0) {
				uri = uri.substring(0, uri.length() - 1);
				RequestDispatcher dispatcher = request.getRequestDispatcher(uri);
				dispatcher.forward(request, res);
			}
		} else {
			chain.doFilter(request, res);
		}
	}

}
