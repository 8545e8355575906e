/*
 * Records one analytics row per book-detail view, running before BookController.bookDetail. The
 * advice gets the current HTTP request from the thread-bound request context. It skips views
 * already counted for the same URI and session, using a cache entry. It then takes the browser,
 * device source, client IP and reader id from the request, looks up the book by the bookrecno
 * argument, and hands a BookSearchCountAnalysis to ReaderActionAnalysisService. Nothing is
 * recorded when there is no bookrecno parameter or the book cannot be found.
 */
package com.bravetor.opac.spring.aop;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.dao.BibliosDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.BookSearchCountAnalysis;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderActionAnalysisService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 图书详情点击的客户端访问分析
 */
@SuppressWarnings("unused")
@Component
@Aspect
public class BookSearchCountAspect {
  private static final Logger log = LoggerFactory.getLogger(BookSearchCountAspect.class);
  @Autowired
  private BibliosDAO bibliosDAO;
  @Autowired
  private SystemOptionService systemOptionService;
  @Autowired
  public ReaderActionAnalysisService readerActionAnalysisService;
  @Autowired
  private CacheManager cacheManager;


  /**
   * 切入点
   */
  @Pointcut("execution(public * com.bravetor.opac.controller.BookController.bookDetail(..))")
  public void bookDetail() {
  }

  /**
   * 前置通知
   */
  @Before("bookDetail()")
  public void logBookSearch(JoinPoint jp) {
    // Needs a request bound to the current thread, which the advised controller call runs inside.
    HttpServletRequest req = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();
    // The key joins URI and session id, so the same session opening the same detail URI again
    // finds the entry and is not counted; a new session or another book URI gets a fresh key.
    String key = StringUtils.trimToEmpty(req.getRequestURI() + req.getSession().getId());
    Cache cache = cacheManager.getCache("readerActionAnalysisCache");
    String element = cache.get(key, String.class);
    if (element != null) {
      log.info("no log book detail click");
      return;
    } else {
      // The stored "0" only marks the key as seen; its value is never read.
      cache.put(key,"0");
    }
    log.info("book detail is clicked to count.");
    // 读者
    String rdid = Optional.ofNullable(req.getSession().getAttribute("reader"))
            .map(r -> ((Reader)r).getRdid())
            .orElse(null);

    String agent = StringUtils.trimToEmpty(req.getHeader("User-Agent")),
            accept = StringUtils.trimToEmpty(req.getHeader("Accept")),
            ip = StringUtils.trimToEmpty(ClientVisitUtils.getRemortIP(req));
    String browserType = "Other Browser";
    String browserVersion = "Unknown";
    String source = "Computer";
    if (agent.contains("MSIE")) {
      browserType = "MSIE";
      // For "MSIE 9.0;" the version is the three characters after "MSIE ", giving "9.0".
      browserVersion = agent.substring((agent.indexOf("MSIE") + 5), (agent.indexOf("MSIE") + 8));
    } else if (agent.contains("Firefox")) {
      browserType = "Firefox";
      // Takes everything after "Firefox/" up to the end of the header.
      browserVersion = agent.substring(agent.indexOf("Firefox") + 8);
    } else if (agent.contains("Chrome")) {
      browserType = "Chrome";
      int chromeStart = Math.min(agent.indexOf("Chrome") + 7, agent.length());
      int chromeEnd = agent.lastIndexOf(" ");
      // The version runs from after "Chrome/" to the last space: for "... Chrome/120.0
      // Safari/537.36" that gives "120.0". When Chrome is the last token, the last space lies
      // before chromeStart, so the rest of the header is used.
      browserVersion = agent.substring(chromeStart, chromeEnd < chromeStart ? agent.length() : chromeEnd);
    }
    // Only an Accept header that mentions WML marks the visit as mobile; every other visit stays
    // "Computer".
    if (accept.contains("wml")) {
      source = "Mobile Phone";
    }
    Long bookrecno = null;
    String[] paramNames = ((MethodSignature)jp.getSignature()).getParameterNames();
    Object[] args = jp.getArgs();
    // The argument is found by parameter name, so parameter names must be available from the
    // signature; if bookrecno is renamed or absent, the index is -1 and no row is written.
    int bookrecno_index = ArrayUtils.indexOf(paramNames, "bookrecno");
    if (bookrecno_index != -1) {
      // The cast assumes the controller parameter is declared as Long.
      bookrecno = (Long)args[bookrecno_index];
    }
    if (bookrecno != null) {

      Biblios bibios = bibliosDAO.getBibliosByBookrecno(bookrecno);
      if (bibios == null) {
        return;
      }
      String classnoAll = bibios.getClassNo() == null ? "" : bibios.getClassNo();
      String classno = ""; // 分类号首字
      // For class number "TP312", classno becomes "T" and classnoAll stays "TP312"; a null or
      // empty class number leaves both empty.
      if (classnoAll != null && classnoAll.length() > 0) {
        classno = String.valueOf(classnoAll.charAt(0));
      } else {
        classnoAll = "";
      }

      BookSearchCountAnalysis bookSearchCountAnalysis = new BookSearchCountAnalysis();
      bookSearchCountAnalysis.setClassnoAll(classnoAll);// 全部索引号
      bookSearchCountAnalysis.setClassno(classno);// 首字索引号
      bookSearchCountAnalysis.setRdid(rdid);
      bookSearchCountAnalysis.setSource(source);
      bookSearchCountAnalysis.setIp(ip);
      bookSearchCountAnalysis.setBrowserType(browserType);
      // Versions longer than 50 characters keep only their first 50, for example a 60-character
      // Firefox tail.
      if (StringUtils.isNotBlank(browserVersion) && browserVersion.length() > 50) {
        browserVersion = browserVersion.substring(0, 50);
      }
      bookSearchCountAnalysis.setBrowserVersion(browserVersion);// 浏览器版本
      readerActionAnalysisService.addBookSearchCountAnalysis(bookSearchCountAnalysis);
    }
  }
}
