/*
 * Turns a CAS-authenticated request into a logged-in reader session. casUser takes the validated
 * user name from one of three sources, in a fixed order, and ReaderService looks that name up as
 * an rdid. The reader is then stored under session key "reader". The target address is decoded if
 * it is marked {base64}, then checked by isLocalUrl and replaced by the reader space if it fails.
 * On failure, write outputs a small HTML message instead of a redirect.
 */
package com.bravetor.opac.filter.special;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.jasig.cas.client.util.AbstractCasFilter;
import org.jasig.cas.client.validation.Assertion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 读者cas对接
 * <p>
 * 【读者登录门】 访问地址：/special/toOpac?targetUrl=xxx. Runs after the CAS filters that
 * CasFileterConfig puts on this path (chosen by casDockingWay): the user they validated is taken
 * as the reader's rdid, the reader is put into the session and the browser is sent on to
 * targetUrl ("{base64}..." allowed, default the reader's space).
 */
public class SpecialFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(SpecialFilter.class);

    /** session key of the yale CASFilter (casDockingWay 1) */
    private static final String YALE_CAS_USER = "edu.yale.its.tp.cas.client.filter.user";

    private static final Pattern CONTROL_CHARS = Pattern.compile("\\p{Cntrl}");

    /**
     * Spring fills this only when the filter instance is a Spring-managed bean; otherwise it stays
     * null and the reader lookup fails.
     */
    @Autowired
    public ReaderService readerService;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
            throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) servletRequest;
        HttpServletResponse res = (HttpServletResponse) servletResponse;
        // getSession() creates a session when none exists, so the reader can be stored even on a
        // first visit.
        HttpSession session = req.getSession();
        String rdid = casUser(req, session);
        if (StringUtils.isBlank(rdid)) {
            write(res, "未获取到用户信息");
            return;
        }
        Reader reader = readerService.getReaderByRdid(rdid);
        if (reader == null) {
            log.info("cas对接获取到的用户在本系统中不存在 rdid:{}", rdid);
            write(res, "验证失败，根据cas对接数据，找不到对应读者 rdid:" + rdid);
            return;
        }
        session.setAttribute("reader", reader);
        String targetUrl = StringUtils.trimToEmpty(req.getParameter("targetUrl"));
        if (StringUtils.isBlank(targetUrl)) {
            targetUrl = req.getContextPath() + "/reader/space";
        } else if (targetUrl.startsWith("{base64}")) {
            // Strips the {base64} prefix and decodes the rest as UTF-8, e.g. {base64}L29wYWM=
            // becomes /opac; the decoded address still goes through isLocalUrl.
            targetUrl = new String(Base64.decodeBase64(targetUrl.substring("{base64}".length()).getBytes("UTF-8")),
                    "UTF-8");
        }
        // An address that fails the check falls back to the reader space instead of being refused,
        // so the login itself still completes.
        if (!isLocalUrl(req, targetUrl)) {
            log.info("cas对接跳转地址不属于本站，改为读者空间 targetUrl:{}", targetUrl);
            targetUrl = req.getContextPath() + "/reader/space";
        }
        res.sendRedirect(targetUrl);
    }

    private static boolean isLocalUrl(HttpServletRequest req, String url) {
        if (CONTROL_CHARS.matcher(url).find()) {
            return false;
        }
        if (url.startsWith("/")) {
            // A leading slash means a path on this site, except // and /\, which browsers read as
            // the start of another host name.
            return !url.startsWith("//") && !url.startsWith("/\\");
        }
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            // An absolute address passes only with http or https and a host equal, ignoring case,
            // to the request's server name; the port is not compared. A relative address without a
            // leading slash, such as reader/space, has a null scheme and is rejected.
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && req.getServerName().equalsIgnoreCase(uri.getHost());
        } catch (URISyntaxException e) {
            return false;
        }
    }

    private String casUser(HttpServletRequest req, HttpSession session) {
        if (StringUtils.isNotBlank(req.getRemoteUser())) {
            return req.getRemoteUser();
        }
        // The Jasig CAS client keeps its validated Assertion in the session under this constant;
        // an assertion without a principal falls through to the yale key.
        Object assertion = session.getAttribute(AbstractCasFilter.CONST_CAS_ASSERTION);
        if (assertion instanceof Assertion && ((Assertion) assertion).getPrincipal() != null) {
            return ((Assertion) assertion).getPrincipal().getName();
        }
        Object yaleUser = session.getAttribute(YALE_CAS_USER);
        return yaleUser == null ? null : yaleUser.toString();
    }

    /**
     * 输出提示信息页面
     */
    public static void write(HttpServletResponse res, String msg) {
        try {
            res.setContentType("text/html;charset=UTF-8");
            PrintWriter writer = res.getWriter();
            writer.write("<html><head><meta charset=\"UTF-8\"></head><body><h3>"
                    + StringUtils.defaultString(msg).replace("<", "&lt;") + "</h3></body></html>");
            writer.flush();
        } catch (IOException e) {
            log.error("输出提示信息失败", e);
        }
    }
}
