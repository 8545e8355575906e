/*
 * Records visitor log entries through LogService when the isEnableApacAccessTable option is 1,
 * taking the client IP, browser and OS from the request and an area from an IP lookup. Search and
 * login visits are logged only once per HTTP session through marker attributes; the other types
 * are logged on every call. Spring injects the three collaborators into static fields, so
 * createVisitDetail works only after this component exists.
 */
package com.bravetor.opac.common;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.LogService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import nl.bitwalker.useragentutils.UserAgent;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VisitLogUtils {
	private static final Logger log = LoggerFactory.getLogger(VisitLogUtils.class);
	
	private static LogService logService;
	private static SystemOptionService systemOptionService;
	private static ServletContext servletContext;
	private static final String LOGIN_VISIT_TYPE = "101";
	private static final String SEARCH_VISIT_TYPE = "100";
	private static final String WEIXIN_SEARCH_VISIT_TYPE = "102";
	private static final String ZHIGUITONG_INDEX_VISIT_TYPE = "600";//智桂通主页
	private static final String ZHIGUITONG_SEARCH_VISIT_TYPE = "601";//智桂通图书搜索
	private static final String ZHIGUITONG_CURRENT_LOAN_VISIT_TYPE = "602";//智桂通当前借阅
	private static final String ZHIGUITONG_HISTORY_LOAN_VISIT_TYPE = "603";//智桂通历史借阅
	private static final String ZHIGUITONG_NEW_BOOK_BULLETIN_VISIT_TYPE = "604";//智桂通新书公告
	private static final String ZHIGUITONG_LOAN_RANK_VISIT_TYPE = "605";//智桂通借阅排行榜
	private static final String ZHIGUITONG_ELECTRONIC_CARD_VISIT_TYPE = "606";//智桂通电子借书证
	
	@Autowired
	public void setLogService(LogService logService) {
		this.logService = logService;
	}
	
	@Autowired
	public void setSystemOptionService(SystemOptionService systemOptionService) {
		this.systemOptionService = systemOptionService;
	}
	
	@Autowired
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}
	
	/**
	 * reader may be null only for visit types 100, 102 and 600 to 606; every other type reads
	 * reader.getRdid() and needs a reader. getSession creates a session when none exists yet.
	 */
	public static void createVisitDetail(HttpServletRequest request,com.bravetor.opac.domain.Reader reader,String visitType){
		String isEnableApacAccessTable = systemOptionService.getOptionValue("isEnableApacAccessTable");
		if(!"1".equals(isEnableApacAccessTable)){
			log.info("未设置进行统计日志数据，createVisitDetail函数不进行统计计算");
			return;
		}
		
		String hostIp=ClientVisitUtils.getRemortIP(request);
		UserAgent userAgent = UserAgent.parseUserAgentString(StringUtils.trimToEmpty(request.getHeader("User-Agent")));
		String browserName = userAgent.getBrowser().getName();
		String os = userAgent.getOperatingSystem().getName();
	
		// The first search in a session is logged as Guest. Setting USERIP afterwards suppresses
		// further search logs for the rest of that session.
		if(visitType.equals(SEARCH_VISIT_TYPE)){
			if(request.getSession().getAttribute("USERIP")==null){
				logService.createVisitDetail("Guest", hostIp, findArea(hostIp),os,browserName,visitType);
			}
			request.getSession().setAttribute("USERIP", hostIp);
		}else if(visitType.equals(LOGIN_VISIT_TYPE)){
			// Logins follow the same once-per-session rule, keyed by USERLOGIN and logged with the
			// reader's id.
			if(request.getSession().getAttribute("USERLOGIN")==null){
				logService.createVisitDetail(reader.getRdid(), hostIp, findArea(hostIp),os,browserName,visitType);
			}
			request.getSession().setAttribute("USERLOGIN", hostIp);
		}else if(visitType.equals(WEIXIN_SEARCH_VISIT_TYPE)){
			logService.createVisitDetail("Guest", hostIp, findArea(hostIp),os,browserName,visitType);
		}else if(visitType.equals(ZHIGUITONG_INDEX_VISIT_TYPE) || visitType.equals(ZHIGUITONG_SEARCH_VISIT_TYPE) || visitType.equals(ZHIGUITONG_CURRENT_LOAN_VISIT_TYPE) || 
				visitType.equals(ZHIGUITONG_HISTORY_LOAN_VISIT_TYPE) || visitType.equals(ZHIGUITONG_NEW_BOOK_BULLETIN_VISIT_TYPE) || visitType.equals(ZHIGUITONG_LOAN_RANK_VISIT_TYPE) || 
				visitType.equals(ZHIGUITONG_ELECTRONIC_CARD_VISIT_TYPE)){
			// These types log the reader's id when a reader is present and Guest otherwise, on
			// every call.
			logService.createVisitDetail((reader!=null?reader.getRdid():"Guest"), hostIp, findArea(hostIp),os,browserName,visitType);
		}else{
			logService.createVisitDetail(reader.getRdid(), hostIp, findArea(hostIp),os,browserName,visitType);
		}
		
	}

	/**
	 * Returns null, and skips the lookup, when the system option map is absent from the servlet
	 * context or when the library code matches the excluded code. Otherwise it asks IPSeeker for
	 * the address of the IP.
	 */
	private static String findArea(String hostIp) {
		Map<String, String> map = (Map<String, String>) servletContext.getAttribute("GLOBAL_SYSTEMOPTIONS_MAP");
		if(map == null)
			return null;
		if("FMM0001".equals(map.get("GLOBAL_LIBRARY_CODE"))   )
			return null;
		else 
			return IPSeeker.getInstance().getAddress(hostIp);
	}
}
