/*
 * For one configured library code, keeps the session login in step with a single sign-on cookie
 * named LtpaToken. The code is read from a system-options map held in the servlet context; for
 * other codes the request passes through untouched. When the cookie is present, the token is
 * remembered in the session as "LtpaTokenAtOpac". A logged-in reader whose token is unchanged
 * continues at once. Otherwise any session login is dropped, the token is posted to a remote
 * decrypt service, and the reader id from its JSON reply is looked up and stored as both "reader"
 * and "mobileReader".
 */
package com.bravetor.opac.filter;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.HttpUtils;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.httpclient.HttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@WebFilter(filterName = "ZJGDLoginFilter", urlPatterns = "/*", asyncSupported = true)
public class ZJGDLoginFilter implements Filter {
    private static final Logger log = LoggerFactory.getLogger(ZJGDLoginFilter.class);

    @Autowired
    public ReaderService readerService;

    @Autowired
    private HttpClient httpClient;
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;
        HttpSession session = req.getSession();
        // The map must already be in the servlet context; if it is absent, the get on the next
        // line throws NullPointerException on every request.
        Map<String,String> systemOptionMap = (Map<String, String>) session.getServletContext().getAttribute("GLOBAL_SYSTEMOPTIONS_MAP");
        String globalLibCode = systemOptionMap.get("GLOBAL_LIBRARY_CODE");
        if ("EZJ0571150".equals(globalLibCode)){
            Cookie[] cookies = req.getCookies();
            String ltpaToken = "";
            if (cookies != null) {
                // If several LtpaToken cookies are sent, the last one wins.
                for (Cookie cookie : cookies) {
                    if ("LtpaToken".equals(cookie.getName())){
                        ltpaToken = cookie.getValue();
                    }
                }
            }
            // Only whether a token was found is logged, never its value.
            log.info("获取到LtpaToken：{}", "".equals(ltpaToken) ? "" : "******");
            boolean sameToken = false;
            boolean onPhone = false;
            Reader readerSession = (Reader) session.getAttribute("reader");
            Reader mobileReaderSession = (Reader) session.getAttribute("mobileReader");

            // An empty or missing cookie leaves any existing session login untouched and skips the
            // remote call.
            if (!"".equals(ltpaToken)){
                //证明sso有登录情况
                String storedLtpaToken = String.valueOf(session.getAttribute("LtpaTokenAtOpac"));
                // With no stored token, String.valueOf gives "null", not "", so the first request
                // compares unequal and sameToken stays false.
                if (!"".equals(storedLtpaToken)){
                    sameToken = ltpaToken.equals(storedLtpaToken);
                }
                // The token is saved on each request that carries it, so the next request with the
                // same cookie and a session reader skips the remote call.
                session.setAttribute("LtpaTokenAtOpac",ltpaToken);
                // A changed token logs the session out before re-resolving, so a different sign-on
                // user does not inherit the previous login.
                if (readerSession != null && !sameToken){
                    //注销登录
                    if(onPhone){
                        session.removeAttribute("reader");
                    } else {
                        session.removeAttribute("mobileReader");
                        session.removeAttribute("reader");
                    }
                }else if (readerSession != null && sameToken){
                    // With no session reader, neither branch applies and the remote service is
                    // called on every request, even when the token is unchanged.
                    chain.doFilter(req , res);
                    return ;
                }

                String rdid ="";
                String result ="";
                Map<String,String> reqBody = new HashMap<String,String>();
                reqBody.put("formApp","lib");
                reqBody.put("token",ltpaToken);
                try {
                    log.info("开始发送请求");
                    // A failure is only printed; result stays "" and rdid stays "".
                    result = HttpUtils.doPost("https://sso.library.example/userDecrypt",null, null,reqBody);
                }catch (Exception e){
                    e.printStackTrace();
                }
                log.info("调用sso返回{}",result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                // Only a reply whose "code" is the string "1", e.g. {"code":"1","data":"R001"},
                // yields a reader id; any other reply leaves rdid empty.
                if (jsonObject != null && "1".equals(jsonObject.getString("code"))){
                    rdid = jsonObject.getString("data");
                }
                System.out.println();
                // The lookup runs even when rdid is empty. Only a non-null reader logs the session
                // in, so after a token change with a failed lookup the session stays logged out.
                Reader reader = readerService.getReaderByRdid(rdid);
                if (reader!=null){
                    session.setAttribute("mobileReader",reader);
                    session.setAttribute("reader",reader);
                }
            }


        }
        // Every path reaches this call except the same-token early return.
        chain.doFilter(req, res);
    }

    @Override
    public void destroy() {

    }
}
