package com.bravetor.opac.controller.mobile;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

/**
 * 移动版读者登录、退出 (the signed-in reader is kept as session attribute "mobileReader")
 */
@Controller
@RequestMapping("/m/reader")
public class MobileReaderController {

    @Autowired
    public ReaderService readerService;

    @Autowired
    private MessageSourceAccessor messageSourceAccessor;

    @RequestMapping("/login")
    public ModelAndView login(@RequestParam(value = "returnUrl", required = false) String returnUrl,
            HttpSession session) {
        if (session.getAttribute("mobileReader") != null) {
            return new ModelAndView("redirect:/m/index");
        }
        ModelAndView mav = new ModelAndView("m/reader_login");
        mav.addObject("returnUrl", CommonUtils.xssEncode(returnUrl));
        return mav;
    }

    @RequestMapping("/doLogin")
    public ModelAndView doLogin(@RequestParam(value = "rdid", required = false) String rdid,
            @RequestParam(value = "rdPasswd", required = false) String rdPasswd,
            @RequestParam(value = "returnUrl", required = false) String returnUrl, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView("forward:/m/reader/login");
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
        request.getSession().setAttribute("mobileReader", reader);
        if (StringUtils.isNotBlank(returnUrl) && returnUrl.startsWith("/") && !returnUrl.startsWith("//")) {
            return new ModelAndView("redirect:" + returnUrl);
        }
        return new ModelAndView("redirect:/m/index");
    }

    @RequestMapping("/logout")
    public ModelAndView logout(HttpSession session) {
        session.removeAttribute("mobileReader");
        return new ModelAndView("redirect:/m/index");
    }
}
