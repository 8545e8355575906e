/*
 * Logs readers in from a single sign-on gateway that passes the reader's identifier in a request
 * header whose name is configured through setSsoHeaderName. doFilter compares that identifier with
 * any reader already in the session under "reader" or "mobileReader". If there is no such reader,
 * or its rdid differs, it looks the reader up through ReaderService and stores the result under
 * both keys. Every branch ends the request with a redirect or a written message, and the filter
 * chain is never called. The header name must be set before requests arrive, since every request
 * reads it.
 */
package com.bravetor.opac.filter.special;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 在读者登录门 读者登录时需要将链接指向该过滤器
 */
public class SdtyCasFilter implements Filter {

    @Autowired
    public ReaderService readerService;

    /**
     * 存读者唯一标识的请求头
     */
    protected String ssoHeaderName;

    /**
     * 单点登录系统地址
     */
    protected String ssoLoginUrl;

    private Logger log = LoggerFactory.getLogger(this.getClass());

    public String getSsoHeaderName() {
        return ssoHeaderName;
    }

    public void setSsoHeaderName(String ssoHeaderName) {
        this.ssoHeaderName = ssoHeaderName;
    }

    public String getSsoLoginUrl() {
        return ssoLoginUrl;
    }

    public void setSsoLoginUrl(String ssoLoginUrl) {
        this.ssoLoginUrl = ssoLoginUrl;
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {}

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;
        log.info("拦截请求:" + request.getRequestURL().toString());
        // returnUrl is kept only when CommonUtils.isLocalUrl accepts it, otherwise it is null. In
        // that case the failure branches below write the error text instead of redirecting.
        String returnUrl = CommonUtils.isLocalUrl(request.getParameter("returnUrl")) ? request.getParameter("returnUrl") : null;

        //通过请求头用户登陆 判断用户是否登录
        String ssoUserId = StringUtils.trimToEmpty(request.getHeader(ssoHeaderName));
        // getSession() creates a session when none exists, so the attributes set below can be
        // stored even on a first visit.
        HttpSession session = request.getSession();
        //判断是否本系统已经登录
        Reader reader = (Reader) session.getAttribute("reader");
        // Either session key counts as logged in, and "reader" is checked first.
        if (reader == null){
            reader = (Reader) session.getAttribute("mobileReader");
        }
        // A non-blank header takes priority over the session: a session reader whose rdid differs
        // is replaced by a fresh lookup.
        if (StringUtils.isNotBlank(ssoUserId)){
            //判断本系统中已登录用户 和 接收到的读者唯一标识是否是一致的
            if (reader != null && ssoUserId.equals((reader.getRdid()))){
                //已经登录 直接跳转到读者空间
                response.sendRedirect("/reader/space");
            } else {
                //未登录
                log.info("新认证登录用户初始化开始");
                long startTime=System.currentTimeMillis();
                log.info("用户登录初始化,获取用户编号 rdid=" + ssoUserId);
                log.info("加载用户基础信息");
                Reader queryReader = new Reader();
                // 用接收到的唯一标识同时匹配读者的多个账号字段
                queryReader.setRdid(ssoUserId);
                // The same value goes into rdid, register name, certificate and work card number,
                // so getReader may match on any of these account fields.
                queryReader.setRdRegisterName(ssoUserId);
                queryReader.setRdCertify(ssoUserId);
                queryReader.setWorkCardNo(ssoUserId);
                Reader readerInfo = readerService.getReader(queryReader);
                long endTime=System.currentTimeMillis();
                log.info("统一身份认证初始化用户信息完成 耗时" + (endTime-startTime)+"ms");
                if (readerInfo != null){
                    // 登陆成功 跳转到用户界面
                    session.setAttribute("reader", readerInfo);
                    // Both keys are written, so either lookup at the top of this method finds the
                    // reader on the next request.
                    session.setAttribute("mobileReader", readerInfo);
                    response.sendRedirect("/reader/space");
                } else if (StringUtils.isNotBlank(returnUrl)) {
                    //登陆失败 返回指定页面
                    response.sendRedirect(returnUrl);
                } else {
                    // Reached when the identifier matches no reader and no accepted returnUrl was
                    // supplied.
                    String errorText = "验证无法通过，非法登录或者用户名错误！(id=" + ssoUserId + ")";
                    write(response, errorText);
                }
            }
        } else if (reader != null) {
            //未收到唯一标识 但本系统已经登录
            response.sendRedirect("/reader/space");
            //请求唯一标识为空，表示还没有登录
        } else if (StringUtils.isNotBlank(returnUrl)) {
            response.sendRedirect(returnUrl);
        } else {
            // ssoUserId is always empty here, because trimToEmpty turned a missing or blank header
            // into "".
            String errorText = "验证无法通过，接收" + ssoHeaderName + "失败！(id=" + ssoUserId + ")";
            write(response, errorText);
        }
    }

    /**
     * Sets a UTF-8 JSON content type and writes the text as given. Closing the writer commits the
     * response, so nothing can be written afterwards.
     */
    private void write(HttpServletResponse response, String str) throws IOException {
        response.setContentType("application/json;charset=UTF-8");
        PrintWriter printWriter = response.getWriter();
        printWriter.write(str);
        printWriter.flush();
        printWriter.close();
    }

    @Override
    public void destroy() {}
}
