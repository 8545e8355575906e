// Stand-in for HttpServletRequestWrapperFilter of the Kingstar SSO client (kingstar-sso-client), which has no public artifact.
// That client is a fork of the Jasig CAS client; this stand-in hands every call to the (final)
// Jasig filter of the same name.
package com.kingstar.sso.client.util;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class HttpServletRequestWrapperFilter implements Filter {

    private final org.jasig.cas.client.util.HttpServletRequestWrapperFilter delegate = new org.jasig.cas.client.util.HttpServletRequestWrapperFilter();

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        delegate.init(filterConfig);
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        delegate.doFilter(request, response, chain);
    }

    @Override
    public void destroy() {
        delegate.destroy();
    }
}
