package com.bravetor.opac.controller;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

/**
 * 读者登录、退出、我的图书馆
 */
@Controller
@RequestMapping("/reader")
public class ReaderController {

    private static final Logger log = LoggerFactory.getLogger(ReaderController.class);

    @Autowired
    public ReaderService readerService;

    @Autowired
    private MessageSourceAccessor messageSourceAccessor;

    /**
     * 读者登录页面
     */
    @RequestMapping("/login")
    public ModelAndView login(@RequestParam(value = "returnUrl", required = false) String returnUrl,
            HttpSession session) {
        if (session.getAttribute("reader") != null) {
            return new ModelAndView("redirect:/reader/space");
        }
        ModelAndView mav = new ModelAndView("reader_login");
        mav.addObject("returnUrl", CommonUtils.xssEncode(returnUrl));
        return mav;
    }

    /**
     * 执行登录: rdid and rdPasswd of the login form
     */
    @RequestMapping("/doLogin")
    public ModelAndView doLogin(@RequestParam(value = "rdid", required = false) String rdid,
            @RequestParam(value = "rdPasswd", required = false) String rdPasswd,
            @RequestParam(value = "returnUrl", required = false) String returnUrl, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView("forward:/reader/login");
        if (StringUtils.isBlank(rdid) || StringUtils.isBlank(rdPasswd)) {
            mav.addObject("message", messageSourceAccessor.getMessage("reader.rdidOrPasswordWrong"));
            return mav;
        }
        Reader reader = new Reader();
        reader.setRdid(StringUtils.trim(rdid));
        reader.setRdPasswd(rdPasswd);
        List<String> messages = new ArrayList<>();
        if (!readerService.login(reader, messages, false)) {
            if (messages.isEmpty()) {
                mav.addObject("message", messageSourceAccessor.getMessage("reader.rdidOrPasswordWrong"));
            } else {
                mav.addObject("messages", messages);
            }
            return mav;
        }
        reader = readerService.getReader(reader);
        reader.setRdHostIp(ClientVisitUtils.getRemortIP(request));
        HttpSession session = request.getSession();
        session.setAttribute("reader", reader);
        log.info("reader {} logged in from {}", reader.getRdid(), reader.getRdHostIp());
        if (StringUtils.isNotBlank(returnUrl) && isLocalRedirect(returnUrl, request)) {
            return new ModelAndView("redirect:" + returnUrl);
        }
        return new ModelAndView("redirect:/reader/space");
    }

    /**
     * 退出登录
     */
    @RequestMapping("/logout")
    public ModelAndView logout(HttpSession session) {
        session.invalidate();
        return new ModelAndView("redirect:/reader/login");
    }

    /**
     * 我的图书馆
     */
    @RequestMapping("/space")
    public ModelAndView space(HttpSession session) {
        ModelAndView mav = new ModelAndView("reader_space");
        mav.addObject("reader", session.getAttribute("reader"));
        return mav;
    }

    /**
     * 读者信息 (re-read from the database)
     */
    @RequestMapping("/getReaderInfo")
    public ModelAndView getReaderInfo(HttpSession session) {
        Reader sessionReader = (Reader) session.getAttribute("reader");
        ModelAndView mav = new ModelAndView("reader_info");
        if (sessionReader == null) {
            return new ModelAndView("redirect:/reader/login");
        }
        mav.addObject("reader", readerService.getReaderByRdid(sessionReader.getRdid()));
        return mav;
    }

    /**
     * 读者资料是否缺项 (电话、邮箱、地址), used by AuthorityFilter
     */
    private boolean hasNullInfo(Reader reader) {
        return StringUtils.isBlank(reader.getRdPhone()) || StringUtils.isBlank(reader.getRdEmail())
                || StringUtils.isBlank(reader.getRdAddress());
    }

    private static boolean isLocalRedirect(String url, HttpServletRequest request) {
        try {
            URI uri = new URI(url);
            if (uri.getScheme() == null && uri.getRawAuthority() == null) {
                return true;
            }
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && uri.getHost() != null
                    && uri.getHost().equalsIgnoreCase(request.getServerName());
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
