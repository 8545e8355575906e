/*
 * Restricts which host names may serve requests, using the comma-separated refererWhitelist system
 * option read on each request. A blank option turns the check off. A request URL host that passes
 * both the isCorrectIp and isInnerIP checks is let through. Any other host must match a list entry
 * exactly, or the response gets status 404 and the chain is not invoked. The host compared comes
 * from the request URL, not from a Referer header.
 */
package com.bravetor.opac.filter;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;

/**
 * 对域名进行限制
 */
@Order(-50)
@WebFilter(urlPatterns = "/*", asyncSupported = true)
@Configuration
public class HostFilter implements Filter {

    @Autowired
    private SystemOptionService systemOptionService;

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;
        String refererWhitelist = systemOptionService.getOptionValue("refererWhitelist");
        if (StringUtils.isBlank(refererWhitelist)) {
            filterChain.doFilter(servletRequest, servletResponse);
            return;
        }
        // The host is parsed out of the reconstructed request URL, which is the address the client
        // used to reach the server.
        URL realUrl = new URL(request.getRequestURL().toString());

        //如果是内网IP 不进行限制
        if (ClientVisitUtils.isCorrectIp(realUrl.getHost()) && ClientVisitUtils.isInnerIP(realUrl.getHost())) {
            filterChain.doFilter(servletRequest, servletResponse);
            return;
        }

        realUrl.getAuthority();
        // "a.test, b.test" gives ["a.test", "b.test"]. The comparison below is exact and
        // case-sensitive, and getHost excludes the port, so entries should hold bare host names.
        List<String> refererWhitelistList = Arrays.asList(refererWhitelist.trim().split("\\s*,\\s*"));
        // A rejected host gets a 404 with no body, and no later filter or handler runs.
        if (!refererWhitelistList.contains(realUrl.getHost())) {
            ((HttpServletResponse) servletResponse).setStatus(HttpStatus.NOT_FOUND.value());
        } else {
            filterChain.doFilter(servletRequest, servletResponse);
        }

    }
}
