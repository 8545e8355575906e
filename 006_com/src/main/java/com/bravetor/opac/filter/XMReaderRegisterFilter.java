/*
 * Gates the "/xmapp" card-app registration and deposit flow using the "mobileReader" session
 * login. The request is first rebuilt as path plus query. For /xmapp URLs, it redirects to the
 * context root unless the library-code option equals a fixed value, and to a sorry page when
 * isCloseXMApp is "1". Without a session reader, addReader and addDeposit requests go to form
 * pages instead. With a session reader, addReader goes back to the info page when the stored
 * reader record fails the registration check, or when there is no record but the certificate
 * number already belongs to a reader. Every other request continues down the chain.
 */
package com.bravetor.opac.filter;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.thirdservice.xmapp.app.XMAppCommonUtil;

import java.io.IOException;
import java.util.Enumeration;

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
import org.springframework.beans.factory.annotation.Autowired;

/**
 *主要用来判断厦门市民卡app注册和充值流程。
 */
public class XMReaderRegisterFilter implements Filter {

    private final Logger log = LoggerFactory.getLogger(XMReaderRegisterFilter.class);

    @Autowired
    private ReaderService readerService;
    @Autowired
    private SystemOptionService systemOptionService;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;
        // getSession() creates a session when none exists, so every request through this filter
        // opens one.
        Object sessionReader = req.getSession().getAttribute("mobileReader");

        //这里加一个总开关，如果开关为关闭状态的话就return到一个提示页面
        String returnUrl = getRequestUrl(req);
        if (returnUrl!=null && returnUrl.startsWith("/xmapp")){
            //判断是否为厦门图书馆机构，若不是，前台报错
            if (!"P2FJ0592021".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
                // The library-code check comes first, so other libraries are sent to the context
                // root even when the channel is also closed.
                log.info("从非厦门市图书馆opac闯入。");
                res.sendRedirect(req.getContextPath());
                return;
            }
            // Only the exact string "1" closes the channel; any other value, null included, lets
            // the request continue.
            if ("1".equals(systemOptionService.getOptionValue("isCloseXMApp"))){
                log.info("关闭办证通道");
                res.sendRedirect(req.getContextPath()+"/commonXM/sorry");
                return;
            }
        }

        // The two gates above apply only to /xmapp URLs; unauthenticated requests elsewhere reach
        // chain.doFilter in the else branch.
        if (sessionReader == null) {//没有登录
            if(returnUrl != null && returnUrl.startsWith("/xmapp/addReader")){
                log.info("厦门市民卡app注册【未认证】。");
                //没登陆的话先到认证页面
                res.sendRedirect(req.getContextPath() + "/xmapp/appReaderInfo");
            }else if(returnUrl != null && returnUrl.startsWith("/xmapp/addDeposit")){
                log.info("厦门市民卡app增加押金【未认证】。");
                res.sendRedirect(req.getContextPath() + "/xmapp/appUserForm");
            }else{
                chain.doFilter(req, res);
            }
            // Every unauthenticated branch ends here, so a redirect is never followed by a chain
            // call.
            return ;
        }
        // 该用户已经登录了
        if(returnUrl != null && returnUrl.startsWith("/xmapp/addReader")){
            // The cast assumes the session attribute holds a Reader; any other type throws
            // ClassCastException.
            Reader xmReader = (Reader) sessionReader;
            String rdid = xmReader.getRdid();
            String certify = xmReader.getRdCertify();
            //判断该用户是否已在馆有借阅信息
            Reader oldReader = readerService.getReaderByRdid(rdid);
            // An existing record that passes canRegisterXMApp falls through to the chain.
            if (oldReader!=null&&(!XMAppCommonUtil.canRegisterXMApp(oldReader))){
                log.info("读者有在借图书或者存在欠费未交或者押金未退");
                res.sendRedirect(req.getContextPath() + "/xmapp/appReaderInfo");
                return;
            }else if (oldReader==null){
                //根据证件号码(身份证)判断是否已存在读者
                if (readerService.isExistCertifyReader(certify)){
                    // A reader found only by certificate number is also sent back to the info page
                    // rather than registered again.
                    log.info("根据社保卡号没查到读者，但是通过身份证查到了说明该读者社保卡更换过，或者是临时证读者");
                    res.sendRedirect(req.getContextPath() + "/xmapp/appReaderInfo");
                    return;
                }
            }
        }
        // Logged-in requests other than addReader, including addDeposit, pass through without
        // further checks.
        chain.doFilter(req, res);
    }

    @Override
    public void destroy() {

    }
    //获取请求URL
    private String getRequestUrl(HttpServletRequest req){
        // Builds path + "?" + name=value& for each parameter, then cuts the last character. That
        // drops the trailing "&", or the "?" when there are no parameters. For example,
        // "/xmapp/addReader" with rdid=5 gives "/xmapp/addReader?rdid=5", and with none gives
        // "/xmapp/addReader". Only the first value of a multi-valued parameter is kept.
        String url = req.getServletPath()+"?";
        Enumeration<String> parameterNames = req.getParameterNames();
        while (parameterNames.hasMoreElements()){
            String name = parameterNames.nextElement();
            String parameter = req.getParameter(name);
            url += name+"="+parameter+"&";
        }
        url = url.substring(0,url.length()-1);
        return url;
    }
}
