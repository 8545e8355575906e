/*
 * Runs the app registration flow over the HTTP session. appReaderInfo stores the app token under
 * xmAppToken, shows the app user data and judges whether the session's mobileReader may register.
 * appUserForm shows that reader, and addReader adds or updates it through ReaderXMService with the
 * stored token, then shows a result message. mobileReader is set outside this class, so each
 * handler depends on it having been put there earlier.
 */
package com.bravetor.opac.thirdservice.xmapp.controller;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.thirdservice.xmapp.app.XMAppCommonUtil;
import com.bravetor.opac.thirdservice.xmapp.service.ReaderXMService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

/**
 * 厦门市民卡 app 办证 (/xmapp/*, 由 XMReaderRegisterFilter 把关: 仅本馆、通道开放时可用,
 * 未认证的 addReader/addDeposit 请求被转到 appReaderInfo/appUserForm)
 */
@Controller
@RequestMapping("/xmapp")
public class ReaderXMAppController {

    private static final Logger LOG = LoggerFactory.getLogger(ReaderXMAppController.class);

    private static final String TOKEN_IN_SESSION_KEY = "xmAppToken";

    @Autowired
    private ReaderXMService readerXMService;
    @Autowired
    private ReaderService readerService;

    /**
     * 认证页: 用 app 传来的 token 取市民卡用户信息; 已在馆登记的读者同时给出能否办理
     */
    @RequestMapping("/appReaderInfo")
    public ModelAndView appReaderInfo(@RequestParam(value = "token", required = false) String token, HttpSession session) {
        ModelAndView mav = new ModelAndView("xm/appReaderInfo");
        // A blank token leaves any earlier stored token in place and adds no appUserInfo.
        if (StringUtils.isNotBlank(token)) {
            session.setAttribute(TOKEN_IN_SESSION_KEY, token);
            mav.addObject("appUserInfo", readerXMService.getAppUserInfoFromApp(token));
        }
        Reader reader = (Reader) session.getAttribute("mobileReader");
        if (reader != null) {
            Reader oldReader = readerService.getReaderByRdid(reader.getRdid());
            mav.addObject("reader", reader);
            // With no local reader for that rdid, registration is allowed only if no reader
            // already has the same rdCertify value; otherwise XMAppCommonUtil decides from the
            // stored reader.
            mav.addObject("canRegister", oldReader == null ? !readerService.isExistCertifyReader(reader.getRdCertify())
                    : XMAppCommonUtil.canRegisterXMApp(oldReader));
        }
        return mav;
    }

    /**
     * 办证信息填写页
     */
    @RequestMapping("/appUserForm")
    public ModelAndView appUserForm(HttpSession session) {
        ModelAndView mav = new ModelAndView("xm/appUserForm");
        mav.addObject("reader", session.getAttribute("mobileReader"));
        return mav;
    }

    /**
     * 办证: 把已认证的读者登记/更新到本馆
     */
    @RequestMapping("/addReader")
    public ModelAndView addReader(HttpSession session) {
        // Needs mobileReader in the session: with none, reader.getRdid() throws
        // NullPointerException. A missing token reaches the service as null.
        Reader reader = (Reader) session.getAttribute("mobileReader");
        String token = (String) session.getAttribute(TOKEN_IN_SESSION_KEY);
        boolean saved = readerXMService.addOrUpdateReaderXMapp(reader, token);
        LOG.info("xmapp addReader rdid={} result={}", reader.getRdid(), saved);
        List<String> messages = new ArrayList<String>();
        messages.add(saved ? "办证成功" : "办证失败，请稍后重试");
        ModelAndView mav = new ModelAndView("m/message");
        mav.addObject("messages", messages);
        // The message page links back to the verification page, where canRegister is computed
        // again.
        mav.addObject("furl", "/xmapp/appReaderInfo");
        return mav;
    }
}
