/*
 * Logs administrators in through a CAS server on requests to /special/toAdminOpac. Without a
 * ticket it redirects to the CAS login page, giving a service URL that points back to this path
 * with the current parameters. With a ticket it validates the ticket at the server's
 * /serviceValidate endpoint and reads the user name from a JSON or an XML reply. It then passes
 * that name to adminLoginByCasDocking, which finds the matching Admin, stores it in the session
 * under "admin" and redirects to a local target. The CAS base URL comes from the
 * "casServerUrlBackstage" entry of the servlet-context map "GLOBAL_SYSTEMOPTIONS_MAP". Errors are
 * written back as text through SpecialFilter.write, and the filter chain is never continued.
 */
package com.bravetor.opac.filter.special;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.CASServiceUtil;
import com.bravetor.opac.common.XmlUtils;
import com.bravetor.opac.domain.Admin;
import com.bravetor.opac.service.AdminService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.util.WebUtils;

/**
 * 管理员cas对接
 * <p>
 * 【管理员登录门】 访问地址：/special/toAdminOpac?ticket=xxx
 */
@WebFilter(filterName = "specialAdminFilter", urlPatterns = {"/special/toAdminOpac"})
public class SpecialAdminFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(SpecialAdminFilter.class);

    @Autowired
    public ReaderService readerService;

    @Autowired
    private SystemOptionService systemOptionService;

    @Autowired
    private AdminService adminService;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) servletRequest;
        HttpServletResponse res = (HttpServletResponse) servletResponse;
        HttpSession session = req.getSession();
        // The map is read from the servlet context, not the session. It must already be present,
        // or the get call below throws a NullPointerException.
        Map<String, String> systemOptionMap = (Map<String, String>) session.getServletContext().getAttribute("GLOBAL_SYSTEMOPTIONS_MAP");

        // 获取已签发的票证
        String ticket = req.getParameter("ticket");
        //判断该请求是否带上参数 ticket
        String casServerUrl;
        //cas服务器地址，TODO:若对接不同的cas服务器，需:1.升级cas-client;2.修改下面的验证ticket代码
        casServerUrl = StringUtils.trimToEmpty(systemOptionMap.get("casServerUrlBackstage"));

        /*** 1. 判断是否存在ticket。 如果不存在， 说明没有从cas中获取到登录信息  ***/
        // cas认证回跳地址
        String opacUrl;
        // This filter's own absolute URL, with every current request parameter appended. CAS sends
        // the browser back here after login.
        opacUrl = CASServiceUtil.buildServerUrl(req, null) + "/special/toAdminOpac";
        opacUrl = CASServiceUtil.appendParams(opacUrl, WebUtils.getParametersStartingWith(req, ""));
        // 服务地址
        String casUrl = casServerUrl + "/login?service=" + URLEncoder.encode(opacUrl, StandardCharsets.UTF_8.toString());

        // A blank ticket means CAS has not yet authenticated this browser, so it is sent to the
        // CAS login page and comes back with a ticket.
        if (StringUtils.isBlank(ticket)) {
            res.sendRedirect(casUrl);
            return;
        }

        // 获取service ---> service=xxxx&ticket=xxx
        String service = req.getParameter("service");

        // With no service parameter, the service used for validation is rebuilt from opacUrl. It
        // is URL-encoded here, so CASServiceUtil receives it already encoded.
        if (StringUtils.isBlank(service)) {
            opacUrl = CASServiceUtil.appendParams(opacUrl, WebUtils.getParametersStartingWith(req, ""));
            try {
                // UTF-8 is always supported, so the empty catch that follows is never reached.
                service = URLEncoder.encode(opacUrl, StandardCharsets.UTF_8.toString());
            } catch (UnsupportedEncodingException e) {
            }
        }
        /*** 2. 通过ticket 去cas服务器中获取当前登录用的人信息 ***/
        String casRes = "";
        // 特定馆代码单独处理
        if ("EGD020040".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
            log.info("ticket验证连接：" + casServerUrl + "/validate?service=" + service + "&ticket=" + ticket);
            casRes = CASServiceUtil.getSTValidate(casServerUrl + "/serviceValidate", ticket, service);
        } else {
            log.info("ticket验证连接：" + casServerUrl + "/serviceValidate?service=" + service + "&ticket=" + ticket);
            casRes = CASServiceUtil.getSTValidate(casServerUrl + "/serviceValidate", ticket, service);
        }

        log.info("ticket验证结果：" + casRes);

        // rdid stays null unless a parser finds a user, and adminLoginByCasDocking rejects a blank
        // value.
        String rdid = null;
        try {
            // 先按json解析，失败时按xml解析
            try {
                // A JSON reply nests the result as serviceResponse.authenticationSuccess.user. A
                // missing success node throws with the authenticationFailure text, which the
                // RuntimeException catch below writes to the client.
                JSONObject validateJson = JSONObject.parseObject(casRes);
                JSONObject serviceResponse = validateJson.getJSONObject("serviceResponse");
                JSONObject successNode = serviceResponse.getJSONObject("authenticationSuccess");
                if (successNode == null) {
                    throw new RuntimeException("cas验证失败：" + serviceResponse.getString("authenticationFailure"));
                }
                rdid = successNode.getString("user");
                log.info("规划院cas获取到的rdid:{}", rdid);
                log.info("规划院cas获取到的casRes:{}", casRes);
            } catch (JSONException jsonException) {
                log.info("传入的validateResponse不是一个json,原validateResponseString={}", casRes);
                String error = XmlUtils.getTextForElement(casRes, "authenticationFailure");
                if (org.apache.commons.lang.StringUtils.isNotEmpty(error)) {
                    throw new RuntimeException(error); // 跳转至提示页面
                }
                String principal = XmlUtils.getTextForElement(casRes, "user");
                if (org.apache.commons.lang.StringUtils.isEmpty(principal)) {
                    throw new RuntimeException("No principal was found in the response from the CAS server.");
                }
                log.info("-------token----username---" + principal);
                rdid = principal;
            }

            /***
             *    3. 通过cas传递过来的用户名去数据库检索对应的管理员信息
             *       若数据库检索不到 则报错
             */
            adminLoginByCasDocking(req, res, rdid);
            return;
        } catch (RuntimeException e) {
            // Covers the validation failures thrown above and in adminLoginByCasDocking. Their
            // messages are shown to the client unchanged.
            log.error("登录异常，跳转页面失败", e);
            SpecialFilter.write(res, e.getMessage());
            return;
        } catch (IOException e) {
            // IOExceptions, such as a failed redirect, get a fixed message, and the stack trace
            // goes only to the log.
            log.error("验证登录异常，跳转页面失败", e);
            SpecialFilter.write(res, "验证登录异常，跳转页面失败");
        } catch (Exception e) {
            log.error("cas对接异常，请检查日志错误", e);
            SpecialFilter.write(res, "cas对接异常，请检查日志错误");
        }
    }

    /**
     * 该接口是管理员登录门的验证接口
     * 通过cas传递过来的rdid隐射到管理员的loginid字段中查找
     * 从而通过验证，登录进行
     * <p>
     * 因为从cas校验过来的断定是管理员所以还得去数据库检索token对应的管理员信息
     * 若数据库检索不到 则报错
     */
    public void adminLoginByCasDocking(HttpServletRequest req, HttpServletResponse res, String loginid) throws RuntimeException, IOException {
        // Called only after CAS has validated the ticket. loginid is the CAS user name, which is
        // matched against administrator records.
        HttpSession session = req.getSession();
        if (StringUtils.isBlank(loginid)) {
            throw new RuntimeException("验证失败，cas对接获取不到对应的loginid");
        }
        Admin admin = null;
        // When option "opacBossLogin" equals "1", the lookup uses getAdminByIdCompet; any other
        // value, or no value, uses getAdminById.
        String opacBossLogin = systemOptionService.getOptionValue("opacBossLogin");
        if (StringUtils.isNotBlank(opacBossLogin) && "1".equals(opacBossLogin)) {
            admin = adminService.getAdminByIdCompet(loginid);
        }else {
            admin = adminService.getAdminById(loginid);
        }
        if (admin == null) {
            throw new RuntimeException("验证失败，根据cas对接数据，找不到对应管理员 loginid:" + loginid);
        }

        // Stored only after an Admin was found, so a failed lookup throws before any existing
        // session admin is changed.
        session.setAttribute("admin", admin);
        //授权成功 重定向至请求指定url
        String targetUrl = StringUtils.trimToEmpty(req.getParameter("targetUrl"));
        if (StringUtils.isBlank(targetUrl)) {
            targetUrl = req.getContextPath() + "/admin";
        } else if (targetUrl.startsWith("{base64}")) {
            targetUrl = targetUrl.substring("{base64}".length());
            byte[] byteDecode = Base64.decodeBase64(targetUrl.getBytes("UTF-8"));
            targetUrl = new String(byteDecode, "UTF-8");
        }
        // Checked after decoding, so an encoded absolute URL is held to the same rule. Any
        // non-local target is replaced by the admin home.
        if (!isLocalUrl(req, targetUrl)) {
            targetUrl = req.getContextPath() + "/admin";
        }
        res.sendRedirect(targetUrl);
    }

    // A URL counts as local when it starts with a single slash, or with this server's own base URL
    // followed by "/". "//" and "/\" are excluded because browsers read them as pointing to
    // another host. For example, "/admin" passes and "//host/path" fails.
    private static boolean isLocalUrl(HttpServletRequest req, String url) {
        if (url.startsWith("/")) {
            return !url.startsWith("//") && !url.startsWith("/\\");
        }
        return url.startsWith(CASServiceUtil.buildServerUrl(req, null) + "/");
    }
}
