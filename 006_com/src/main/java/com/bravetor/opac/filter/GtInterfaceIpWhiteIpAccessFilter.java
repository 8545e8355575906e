package com.bravetor.opac.filter;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IP白名单: the interface paths (option gtInterfacePathPatterns, comma or semicolon separated,
 * default /webservice/*) are open only to the addresses in option gtInterfaceIpWhiteList. With no
 * white list configured every address is let through.
 */
public class GtInterfaceIpWhiteIpAccessFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(GtInterfaceIpWhiteIpAccessFilter.class);

    private final SystemOptionService systemOptionService;

    private String pathPatterns;

    /**
     * The path patterns are read once, when the filter is created (they are registered with the
     * servlet container); the white list is read on every request.
     */
    public GtInterfaceIpWhiteIpAccessFilter(SystemOptionService systemOptionService) {
        this.systemOptionService = systemOptionService;
        pathPatterns = "/webservice/*";
        String patterns = StringUtils.trimToEmpty(systemOptionService.getOptionValue("gtInterfacePathPatterns"));
        if (StringUtils.isNotBlank(patterns)) {
            pathPatterns = patterns;
        }
    }

    public String getPathPatterns() {
        return pathPatterns;
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        String whiteList = StringUtils.trimToEmpty(systemOptionService.getOptionValue("gtInterfaceIpWhiteList"));
        if (StringUtils.isNotBlank(whiteList)) {
            String ip = ClientVisitUtils.getRemortIP(req);
            boolean allowed = Arrays.stream(whiteList.split(",|;")).map(String::trim).anyMatch(ip::equals);
            if (!allowed) {
                log.info("client ip [{}] is not in the interface white list, forbidden {}", ip, req.getRequestURI());
                HttpServletResponse res = (HttpServletResponse) response;
                res.setStatus(HttpServletResponse.SC_FORBIDDEN);
                res.setContentType("text/plain;charset=UTF-8");
                res.getWriter().write("IP[" + ip + "]无权访问该接口");
                return;
            }
        }
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
    }
}
