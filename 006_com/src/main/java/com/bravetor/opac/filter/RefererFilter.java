/*
 * Answers with status 404, instead of passing the request on, when its Referer names another host
 * that is not listed in the refererWhitelist option. A blank referer, a referer on the server's
 * own host, or a blank whitelist lets the request through, and a referer that cannot be parsed as
 * a URL is refused.
 */
package com.bravetor.opac.filter;

import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;

@Order(value = 2)
@WebFilter(filterName = "refererFilter", urlPatterns = "/*", asyncSupported = true)
public class RefererFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(RefererFilter.class);

    @Autowired
    public SystemOptionService systemOptionService;

    @Override
    public void destroy() {
        Filter.super.destroy();
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        Filter.super.init(filterConfig);
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse resp = (HttpServletResponse) response;
        // Servlet header lookup ignores case, so this reads the usual Referer header.
        String referer = req.getHeader("referer");
        String host = req.getServerName();
        if (StringUtils.isBlank(referer)) {
            chain.doFilter(req, resp);
            return;
        }
        URL url = null;
        try {
            url = new URL(referer);
        } catch (MalformedURLException e) {
            // Only the status is set and the chain is not called, so no later filter or servlet
            // runs.
            resp.setStatus(404);
            return;
        }
        if (StringUtils.equals(host, url.getHost())) {
            chain.doFilter(req, resp);
            return;
        }

        // A blank whitelist turns the check off for foreign referers.
        if (StringUtils.isBlank(systemOptionService.getOptionValue("refererWhitelist"))) {
            chain.doFilter(req, resp);
            return;
        }
        // Entries are comma-separated hosts, spaces around the commas ignored, e.g.
        // "a.org, b.org".
        if (Arrays.asList(systemOptionService.getOptionValue("refererWhitelist").trim().split("\\s*,\\s*"))
                .contains(url.getHost())) {
            chain.doFilter(req, resp);
            return;
        }

        resp.setStatus(404);
    }
}
