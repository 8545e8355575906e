package com.bravetor.opac.filter;

import com.bravetor.opac.common.ClientVisitUtils;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpFilter implements Filter{
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * IP过滤set
     */
    private static final Set<String> ipFilterSet = new CopyOnWriteArraySet<>();
    
    /**
     * 添加IP
     */
    public static void addIp(String ip){
    	ipFilterSet.add(ip);
    }
    
    /**
     * 移除IP
     */
    public static void removeIp(String ip){
    	ipFilterSet.remove(ip);
    }
    
    /**
     * 清理IP过滤set
     */
    public static void clearIpFilterSet(){
    	ipFilterSet.clear();
    }
    
    /**
     * 返回IP过滤set
     */
    public static Set<String> getIpFilterSet(){
    	// This returns the live set itself, so changes made through it by the caller take effect
    	// in filtering immediately.
    	return ipFilterSet;
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;

        String ip = ClientVisitUtils.getRemortIP(req);
        ip = ip.replaceAll("/", "");

        if (!ip.equals("127.0.0.1") && !ip.equals("localhost")) {
            if (ipFilterSet.contains(ip)) {
                log.info("client ip ["+ip+"] is illegal access, forbidden it.");
                res.setStatus(403);
                res.sendRedirect("http://"+ip);
                return;
            }
        }
        chain.doFilter(req, res);
    }

    @Override
    public void destroy() {

    }
}
