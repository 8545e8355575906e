/*
 * Adds CORS headers to each response and then passes the request down the chain. init reads six
 * optional init parameters once, applies defaults, and stores them in fields that doFilter only
 * reads. When an origin list is configured, the filter echoes the request Origin if it is listed
 * and otherwise sends the first listed origin. With the "*" default, it rebuilds scheme, host and
 * port from the request's Origin header, or sends "*" when that header is blank or "null". Every
 * response also gets a JSON content type and no-cache headers.
 */
package com.bravetor.opac.filter;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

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

public class CorsFilter implements Filter {
    private static Logger LOG = LoggerFactory.getLogger(CorsFilter.class);

    //定义请求资源的域
    private String allowOrigin;
    //allowOrigin split at the commas, spaces around them ignored
    private List<String> allowOriginList;
    //定义允许的请求方法
    private String allowMethods;
    //是否允许客户端带着cookie访问（客户端始终需要带上cookie信息）
    private String allowCredentials;
    //带有cookie的跨域访问必须显示指定Origin，否则会出现错误；
    //请求头中包含的请求内容头部信息
    private String  allowHeaders;
    //预请求的失效时间
    private String maxAge;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        //初始化并且判断参数是否为空，或者根据需求给予默认值
        //允许所有域名
        allowOrigin =  StringUtils.isNotBlank(filterConfig.getInitParameter("allowOrigin")) ? filterConfig.getInitParameter("allowOrigin") : "*";
        allowOriginList = Arrays.asList(allowOrigin.trim().split("\\s*,\\s*"));
        allowMethods = StringUtils.isNotBlank(filterConfig.getInitParameter("allowMethods")) ? filterConfig.getInitParameter("allowMethods") : "*";
        // This is a nested ternary. An explicit allowCredentials wins. If it is absent, the
        // default is "true" only when an allowOrigin parameter was configured, and "false" under
        // the "*" default.
        allowCredentials = StringUtils.isNotBlank(filterConfig.getInitParameter("allowCredentials")) ? filterConfig.getInitParameter("allowCredentials") : StringUtils.isNotBlank(filterConfig.getInitParameter("allowOrigin"))  ? "true" : "false";
        allowHeaders = StringUtils.isNotBlank(filterConfig.getInitParameter("allowHeaders")) ? filterConfig.getInitParameter("allowHeaders") : "Origin, X-Requested-With, Content-Type, Accept, Connection, User-Agent, Cookie";
        maxAge = StringUtils.isNotBlank(filterConfig.getInitParameter("maxAge")) ? filterConfig.getInitParameter("maxAge") : "3600";
    }

    @Override
    public void destroy() {

    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse res,
                         FilterChain chain) throws IOException, ServletException {
        LOG.info("接收到一个可跨域请求。。。");
        HttpServletRequest request = (HttpServletRequest) req;
        // getSession() creates a session when the request has none, so one exists before the rest
        // of the chain runs.
        request.getSession();
        HttpServletResponse response = (HttpServletResponse) res;
        String currentOrigin = request.getHeader("Origin");
        LOG.info("currentOrigin: " + currentOrigin);
        if (!"*".equals(allowOrigin)) {
            LOG.info("allowOriginList : " + allowOrigin);
            if (allowOriginList.size()>0) {
                // A request without an Origin header gives null, which is not in the list, so it
                // falls to the first configured origin.
                if (allowOriginList.contains(currentOrigin)) {
                    response.setHeader("Access-Control-Allow-Origin", currentOrigin);
                } else {
                    // An unlisted origin still gets a header, but with the first configured origin
                    // rather than the caller's own.
                    response.setHeader("Access-Control-Allow-Origin", allowOriginList.get(0));
                }
            }
        } else {
        	
        	String originStr = request.getHeader("origin");
        	
        	/**
        	 * null 对于客服端 js abc.txt 这种本地文件访问的时候origin请求头值为null;
        	 * 对于通过本地文件读取获得的ajax（或者jquery ajax）访问的跨域请求origin会有请求头信息:
        	 * origin: null
        	 * */
        	if (StringUtils.isNotBlank(originStr) && !originStr.equals("null")) {
        		
        		// An Origin value that URL cannot parse throws MalformedURLException, an
        		// IOException, out of doFilter.
        		URL url = new URL(originStr);
                String origin = url.getProtocol()+"://"+url.getHost();
                if(url.getPort()!=-1){
                    origin += ":" + url.getPort();
                }
                
                LOG.info("Access-Control-Allow-Origin:"+origin);
                response.addHeader("Access-Control-Allow-Origin", origin);
			}else {
				// Reached for a missing, blank or literal "null" Origin, such as a page opened
				// from a local file.
				response.addHeader("Access-Control-Allow-Origin", "*");
			}
			
        }

        // These four headers are set whichever origin branch ran.
        response.setHeader("Access-Control-Allow-Methods", allowMethods);
        response.setHeader("Access-Control-Max-Age", maxAge);
        response.setHeader("Access-Control-Allow-Headers", allowHeaders);
        response.setHeader("Access-Control-Allow-Credentials", allowCredentials);
        //这里另外设置了返回值是一个 json对象
        response.setHeader("Content-type", "application/json");
        response.setHeader("Cache-Control", "no-cache, must-revalidate");
        // All headers are set before the chain runs, so they are in place before any handler
        // writes and commits the response.
        chain.doFilter(req, res);
    }
}
