/*
 * Filter that rejects every method other than GET and POST before the chain runs. Its init and
 * destroy do nothing, and it holds no state.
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

/**
 * Lets only GET and POST through to the query paths it is registered on (FilterConfig); any
 * other method is answered 405.
 */
public class RequestMethodFilter implements Filter {

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        String method = req.getMethod();
        // The comparison ignores case, so "get" passes too; HEAD, PUT, DELETE, OPTIONS and any
        // other method fall into the rejection.
        if (!"GET".equalsIgnoreCase(method) && !"POST".equalsIgnoreCase(method)) {
            HttpServletResponse res = (HttpServletResponse) response;
            // HTTP requires an Allow header on a 405 answer, and it has to be set before sendError
            // commits the response.
            res.setHeader("Allow", "GET, POST");
            res.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
            return;
        }
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
    }
}
