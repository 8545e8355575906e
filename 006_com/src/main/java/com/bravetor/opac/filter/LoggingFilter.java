/*
 * Runs the rest of the chain first. Afterwards, if the response content type mentions image, css
 * or javascript, it marks the request with attribute "doNotLog" set to "noLog". Because the mark
 * is set only after the chain returns, code that inspects request attributes while the request is
 * being handled never sees it.
 */
package com.bravetor.opac.filter;

import java.io.IOException;
import java.util.Objects;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;

import org.springframework.core.annotation.Order;

@Order(6)
@WebFilter(filterName = "IgnoreLoggingFilter", urlPatterns = {"/*"}, asyncSupported = true)
public class LoggingFilter implements Filter {


    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        filterChain.doFilter(request, response);
        String doNotLog = "doNotLog";
        // contains is a case-sensitive substring test, so "text/css;charset=UTF-8" and
        // "application/javascript" both match. A null content type is skipped.
        if (
                Objects.nonNull(response.getContentType())
                && ( response.getContentType().contains("image")
                        || response.getContentType().contains("css")
                        || response.getContentType().contains("javascript")
                )
        ) {
            request.setAttribute(doNotLog, "noLog");
        }

    }
}
