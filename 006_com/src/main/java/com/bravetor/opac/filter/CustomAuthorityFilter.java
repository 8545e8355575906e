/*
 * For requests whose session has no "reader" attribute, this filter sends a redirect to one of
 * three external authorization pages, chosen by the GLOBAL_LIBRARY_CODE system option. Settings
 * come from a map kept in the servlet context under GLOBAL_SYSTEMOPTIONS_MAP, which must be
 * present before this filter runs. Each branch builds a callback path ending in /special/toOpac,
 * based on GLOBAL_OPAC_BASEURL or on the context path when that is blank. It URL-encodes the path
 * as redirect_uri and adds a client or app id and response_type=code. Requests with a session
 * reader, or with any other library code, continue down the chain.
 */
package com.bravetor.opac.filter;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.JsonUtil;
import com.bravetor.opac.service.OrderService;
import com.bravetor.opac.service.ReaderService;

import java.io.IOException;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CustomAuthorityFilter implements Filter {

    @Autowired
    public ReaderService readerService;
    @Autowired
    public OrderService orderService;
    @Autowired
    public HttpClient httpClient;
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response,
                         FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;
        Object sessionReader = req.getSession().getAttribute("reader");
        // The lookups below dereference this map without a null check, so the context attribute
        // must already be set.
        Map<String,String> systemOptionMap = (Map<String, String>) req.getSession().getServletContext().getAttribute("GLOBAL_SYSTEMOPTIONS_MAP");
        if (sessionReader == null) {
            String baseUrl = systemOptionMap.get("GLOBAL_OPAC_BASEURL");
            String usedSinggleLoginAppid = systemOptionMap.get("usedSinggleLoginAppid");
            // trimToEmpty turns a missing option into "", so the JSON parser below always gets a
            // non-null string.
            String oauthTokenService = StringUtils.trimToEmpty( systemOptionMap.get("oauthTokenService"));
            /** 特殊授权登录跳转逻辑 */
            if ("U1TJ022008".equals(systemOptionMap.get("GLOBAL_LIBRARY_CODE"))&&StringUtils.isBlank(req.getParameter("appid"))) {
                String client_id = "YOUR_CLIENT_ID";
                String specialPath = baseUrl+"/special/toOpac";
                // When baseUrl is null, the concatenation above gives "null/special/toOpac", and
                // this fallback replaces it. With context "/opac" the result is
                // "/opac/special/toOpac".
                if(StringUtils.isBlank(baseUrl)){
                    specialPath = req.getContextPath()+ "/special/toOpac";
                }
                // Encoding keeps the callback URL, with its own slashes and colons, as a single
                // redirect_uri query value.
                specialPath = CommonUtils.encode2UTF8(specialPath);
                String path = "https://user.library-a.example/#/login?client_id="+client_id+"&response_type=code&redirect_uri="+specialPath;
                res.sendRedirect(path);
                return;
            }
            
            /** 第三方认证登录跳转逻辑 */
            if("EHBE027114".equals(systemOptionMap.get("GLOBAL_LIBRARY_CODE"))){
            	
            	// oauthTokenService holds a JSON object. This branch reads its app_id and url
            	// keys.
            	Map<String,Object> map = JsonUtil.parseObject(oauthTokenService,Map.class);
            	logger.info("跳转第三方认证页面{}", map);
            	String app_id = "YOUR_APP_ID";
            	// The built-in app_id is replaced only by a non-blank value from the JSON.
            	if(map.get("app_id") != null && StringUtils.isNotBlank(map.get("app_id").toString())) {
            		app_id = map.get("app_id").toString();
            	}
            	
            	String specialPath = baseUrl+"/special/toOpac";
                if(StringUtils.isBlank(baseUrl)){
                    specialPath = req.getContextPath()+ "/special/toOpac";
                }
                
                String url = (String) map.get("url");
                specialPath = CommonUtils.encode2UTF8(specialPath);
                // The authorize path is appended to the url read from the JSON, so that value is
                // the authorization server's base address.
                String path = url+"/open/authorize?app_id="+app_id+"&response_type=code&redirect_uri="+specialPath;
                logger.info("跳转登录示例机构登录页面url{}", path);
                res.sendRedirect(path);
                return;
            }
            
            /** OAuth 授权登录跳转逻辑 */
            if ("U2SD0534360".equals(systemOptionMap.get("GLOBAL_LIBRARY_CODE"))) {
                Map<String,Object> map = JsonUtil.parseObject(oauthTokenService,Map.class);
                // Unlike the previous branch, a null parse result here ends the request with an
                // IllegalStateException.
                if (map == null){
                    throw new IllegalStateException("解析 oauthTokenService 返回值为空");
                }
                String clientId = map.get("client_id") != null ? map.get("client_id").toString() :"";
                String tokenUrl = map.get("tokenUrl") != null ? map.get("tokenUrl").toString() :"";
                // client_id and tokenUrl revert together. If either is blank, both take the
                // built-in defaults, so a configured one is never paired with a default.
                if (StringUtils.isBlank(clientId)||StringUtils.isBlank(tokenUrl)){
                    clientId = "YOUR_CLIENT_ID";
                    tokenUrl = "https://e.library-b.example";
                }
                //授权appId
                if (StringUtils.isNotBlank(usedSinggleLoginAppid)){
                    clientId = usedSinggleLoginAppid;
                }
                String specialPath = baseUrl+"/special/toOpac";
                if(StringUtils.isBlank(baseUrl)){
                    specialPath = req.getContextPath()+ "/special/toOpac";
                }
                specialPath = CommonUtils.encode2UTF8(specialPath);
                String path = tokenUrl +"/eduauth/oauth/authorize?client_id="+clientId+"&response_type=code&redirect_uri="+specialPath;
                logger.info("授权url" + path);
                res.sendRedirect(path);
                return;
            }
        }
        // Reached when the session already holds a reader, or when no library-code branch matched.
        filterChain.doFilter(req, res);
    }

    @Override
    public void destroy() {
    }
}
