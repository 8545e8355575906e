/*
 * Counts views of a book's detail page, at most once per book, client IP and calendar month.
 * Counting is skipped unless the system option isEnablePageClickTable equals "1". Otherwise the
 * handler builds a PageClicks record from the current year, month and day, the optional booktype
 * and classno, and the session reader's rdid, then passes it to PageClicksService. It also marks a
 * key in pageClicksExpireFlagCache, so repeats in the same month are skipped while that entry
 * remains.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.domain.PageClicks;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.PageClicksService;
import com.bravetor.opac.service.SystemOptionService;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 图书点击量分析统计
 */
@Controller
public class AnalyticsController {
    private static final Logger log = LoggerFactory.getLogger(AnalyticsController.class);

    @Autowired
    public CacheManager cacheManager;

    @Autowired
    public PageClicksService pageClicksService;
    @Autowired
    private SystemOptionService systemOptionService;

    /**
     * 记录图书详情页点击量，同一IP对同一本书每月只统计一次
     */
    @RequestMapping(value = {"/hotbook/{bookrecno}"})
    @ResponseBody
    public void hotBook(@PathVariable Long bookrecno, @RequestParam(required = false, value = "booktype") Integer booktype,
                        HttpServletRequest request, HttpServletResponse response) {
        String isEnablePageClickTable = systemOptionService.getOptionValue("isEnablePageClickTable");
        // Comparing with "1".equals means a missing (null) option also turns counting off.
        if (!"1".equals(isEnablePageClickTable)){
            log.info("未设置进行Page_clicks数据，不进行统计计算");
            return;
        }
        Cache cache = cacheManager.getCache("pageClicksExpireFlagCache");
        // All three date parts come from the same Date, so year, month and day cannot fall on
        // different sides of a midnight or month boundary.
        Date tempDate = new Date();
        String dateYear = new SimpleDateFormat("yyyy").format(tempDate);
        String dateMonth = new SimpleDateFormat("MM").format(tempDate);
        String dateDay = new SimpleDateFormat("dd").format(tempDate);
        String ip = StringUtils.trimToEmpty(ClientVisitUtils.getRemortIP(request));
        response.setContentType("application/text");
        Reader reader = (Reader) request.getSession().getAttribute("reader");
        // The key has the form bookrecno|ip|yyyyMM and leaves out the day. The first click in a
        // month is recorded with its day, and later clicks that month find the cache entry. A
        // blank IP from trimToEmpty still forms a key, which all such clients share.
        String key = bookrecno + "|" + ip + "|" + dateYear + dateMonth;
        Object element = cache.get(key);
        if (element == null) {
            PageClicks pageClicks = new PageClicks();
            pageClicks.setBookrecno(bookrecno);
            pageClicks.setPage("detailmarc");
            // Integer.parseInt drops leading zeros, so a month formatted as "05" is stored as 5.
            pageClicks.setDateYear(Integer.parseInt(dateYear));
            pageClicks.setDateMonth(Integer.parseInt(dateMonth));
            pageClicks.setDateDay(Integer.parseInt(dateDay));
            String classno = StringUtils.trimToEmpty(request.getParameter("classno"));
            pageClicks.setClassno(classno);
            // 记录浏览页面的图书类型
            pageClicks.setBooktype(booktype);
            if (reader != null) {
                pageClicks.setRdid(reader.getRdid());
            }
            // The key is cached only after saveOrUpdatePageClicks returns, so if saving throws the
            // click is not marked and the next request tries again.
            pageClicksService.saveOrUpdatePageClicks(pageClicks);
            //保存缓存信息，标记本月已统计
            cache.put(key, "1");
        }
    }
}
