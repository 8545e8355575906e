package com.bravetor.opac.controller;

import com.bravetor.opac.common.ControllerUtil;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 图书馆检索首页
 */
@Controller
public class SearchController {

    protected final Logger log = LoggerFactory.getLogger(SearchController.class);

    /** 首页及检索访问次数 (reported by TrackServiceImpl) */
    public static final AtomicLong ACCESS_COUNTER = new AtomicLong();

    @Autowired
    public LibcodeService libcodeService;

    @Autowired
    public SystemOptionService systemOptionService;

    /**
     * 图书馆检索首页: the libraries to search in ("libcodes", filtered by LibEnquirieAspect)
     */
    @RequestMapping({"/index", "/"})
    public ModelAndView index(HttpServletRequest request) {
        ACCESS_COUNTER.incrementAndGet();
        ModelAndView mav = new ModelAndView("index");
        mav.addObject("curlibcode", request.getParameter("curlibcode"));
        List<Libcode> libcodes = libcodeService.getLibcodeSimpleInfoList();
        if (StringUtils.isNotBlank(systemOptionService.getOptionValue("disableLibCodeInPage"))) {
            ControllerUtil.reduceLibCode(libcodes, systemOptionService.getOptionValue("disableLibCodeInPage"));
        }
        mav.addObject("libcodes", libcodes);
        return mav;
    }

    /**
     * 题名检索词清理: punctuation becomes a space, runs of spaces become one
     */
    public static String cleanForTitle(String title) {
        if (title == null) {
            return null;
        }
        return title.replaceAll("[\\p{P}\\p{S}]", " ").replaceAll("\\s+", " ").trim();
    }
}
