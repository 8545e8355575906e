/*
 * Serves library statistics as JSON over HTTP: visit totals, holding counts, loan and return
 * counts, reader counts, and grouped circulation, book, holding, reader and bibliographic figures.
 * Most handlers turn null optional strings into empty strings and pass them on to a DAO or to
 * JsonAnalyticsService, with access gated by license codes through @AuthcodeValidation or
 * ServiceLicenseUtil.validInterface. The five grouped handlers share one flow: parse and normalize
 * the time bounds, count the days between them, and cache results for long or open intervals in
 * one shared named cache. Failures in those handlers are logged and returned in the map under
 * "error" instead of propagating. The visit-detail handler builds its own Results/EachResult body
 * holding a success flag, a message, per-key counts and their sum.
 */
package com.bravetor.opac.controller.json;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.dao.AnalyticsDAO;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.service.JsonAnalyticsService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.spring.annotation.AuthcodeValidation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 流通统计接口
 */
@Controller
@RequestMapping(value = "/jsonAnalytics")
public class JsonAnalyticsController {

	private final Logger log = LoggerFactory.getLogger(JsonAnalyticsController.class);

    /**
     * Source of the OPAC visit totals, both overall and per visit type and date range.
     */
    @Autowired
    public AnalyticsDAO analyticsDAO;
    
    @Autowired
    public HoldingDAO holdingDAO;
    
    @Autowired
    public LoanDAO loanDAO;
    
    @Autowired
    public ReaderDAO readerDAO;
    
    @Autowired
    public SystemOptionService systemOptionService;
    
    @Autowired
    private JsonAnalyticsService jsonAnalyticsService;
    
    /**
     * Supplies "getCountCirculateGroupCache", the single cache shared by every grouped endpoint;
     * the getBookGroup, getHoldingGroup, getReaderGroup and getBibliosAndHoldingGroup keys carry a
     * method-name prefix, while getCountCirculateGroup's key has none.
     */
    @Autowired
    public CacheManager cacheManager;

    @RequestMapping("/getTotalVisitedCount/json")
    public @ResponseBody Integer getTotalVisitedCount(){
        return analyticsDAO.getTotalVisitedCount();
    }

    /**
     * 获取馆藏数量统计
     */
    @AuthcodeValidation(value="infcode038")
    @RequestMapping("/getHoldingCount/json")
    public @ResponseBody Object getHoldingCount(String orglib){
        // trimToEmpty maps a missing orglib to "" and strips surrounding spaces, so the DAO always
        // receives a non-null string.
        return holdingDAO.getHoldingCount(StringUtils.trimToEmpty(orglib));
    }
    
    @AuthcodeValidation(value="infcode037")
    @RequestMapping("/getHoldingCountGroupbyBooktype/json")
    public @ResponseBody Object getHoldingCountGroupbyBooktype(String orglib){
        return holdingDAO.getHoldingCountGroupbyBooktype(StringUtils.trimToEmpty(orglib));
    }

    /**
     * Checks its license only inside the method, and only when the GLOBAL_LIBRARY_CODE option
     * equals one specific code; for any other code the counts are returned without a check.
     */
    @RequestMapping("/getLoanAndReturnCount/json")
    public @ResponseBody Object getLoanAndReturnCount(@RequestParam(required=false,value="orglib")String orglib, @RequestParam(required=false,value="operator")String operator){
    	Map<String,Object> resultMap=new HashMap<String,Object>();
    	
    	String glc=systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
    	if(glc.equals("P2HBJ0315013")){
    		try {
        		ServiceLicenseUtil.validInterface("infcode036");
			} catch (RuntimeException e) {
				log.error(e.getMessage());
				// On a failed check the reply is a map holding only "msg", which has a different
				// shape from the DAO result returned on success.
				resultMap.put("msg", e.getMessage());
				return resultMap;
			}
    	}
        return loanDAO.getLoanAndReturnCount(StringUtils.trimToEmpty(orglib),StringUtils.trimToEmpty(operator));
    }
    
    @AuthcodeValidation(value="infcode036")
    @RequestMapping("/getLoanAndReturnCountAndContent/json")
    public @ResponseBody Map<String,Object> getLoanAndReturnCountAndContent(@RequestParam(required=false,value="orglib")String orglib, @RequestParam(required=false,value="operator")String operator,
    		@RequestParam(required=true,value="startTime")String startTime,@RequestParam(required=true,value="endTime")String endTime,@RequestParam(required=false,value="flag")String flag){
        Map<String,Object> resultMap=new HashMap<String,Object>();
 
        // The required startTime and endTime are passed untrimmed, while the optional orglib,
        // operator and flag are trimmed to empty strings.
        resultMap= loanDAO.getLoanAndReturnCountAndContent(StringUtils.trimToEmpty(orglib),StringUtils.trimToEmpty(operator),startTime,endTime,StringUtils.trimToEmpty(flag));
        return resultMap;
    }
    
    @AuthcodeValidation(value="infcode060")
    @RequestMapping("/listCirculateByCurlocal/json")
    public @ResponseBody Map<String,Object> listCirculateByCurlocal(@RequestParam(required=false,value="operator")String operator,
    		@RequestParam(required=true,value="startTime")String startTime,@RequestParam(required=true,value="endTime")String endTime){
    	Map<String,Object> resultMap=new HashMap<String,Object>();
    	// Only operator is normalized; the two required time strings go to the service exactly as
    	// received.
    	resultMap=jsonAnalyticsService.listCirculateByCurlocal(StringUtils.trimToEmpty(operator),startTime,endTime);
        return resultMap;
    }
    
    /**
     * Defaults queryParam to "b.classno". Bounds are normalized, and an interval longer than 31
     * whole days has its end cut back to midnight and its result cached; shorter intervals always
     * query the service.
     */
    @AuthcodeValidation(value="infcode064")
    @RequestMapping("/getCountCirculateGroup/json")
    public @ResponseBody Map<String,Object>  getCountCirculateGroup(
    		@RequestParam(required=false,value="queryParam",defaultValue="b.classno") String queryParam,
    		@RequestParam(required=false,value="queryValue") String queryValue,
    		@RequestParam(required=true,value="startTime") String startTime,
    		@RequestParam(required=true,value="endTime") String endTime
    		) {
    	Map<String,Object> resultMap=new HashMap<String,Object>();
    	try {
    		Date startDate=null,endDate=null;
    		if(StringUtils.isNotBlank(startTime)){
	    		// DateUtils.parseDate tries the four patterns in order and uses the first that
	    		// matches; input that fits none throws ParseException, which the catch below turns
	    		// into an "error" entry.
	    		startDate=DateUtils.parseDate(startTime, new String[]{"yyyy-MM-dd HH:mm:ss","yyyy/MM/dd HH:mm:ss","yyyy-MM-dd","yyyy/MM/dd"});
	    		// Rewriting in one canonical format means equal instants give equal strings, so
	    		// "2/1" style slash input and its dash form produce the same cache key and service
	    		// argument.
	    		startTime=DateFormatUtils.format(startDate, "yyyy-MM-dd HH:mm:ss");
    		}
    		if(StringUtils.isNotBlank(endTime)){
	    		endDate=DateUtils.parseDate(endTime, new String[]{"yyyy-MM-dd HH:mm:ss","yyyy/MM/dd HH:mm:ss","yyyy-MM-dd","yyyy/MM/dd"});
	    		endTime=DateFormatUtils.format(endDate, "yyyy-MM-dd HH:mm:ss");
    		}
	    	
    		//限制查询区间，和手工限制的时间易并存
	    	int day = (int) ((startDate.getTime() - endDate.getTime()) / (1000 * 60 * 60 * 24));
	    	if(Math.abs(day)>31) {
	    		Cache cache = cacheManager.getCache("getCountCirculateGroupCache");
	    		// Cutting the end back to the start of its day means every end time on the same
	    		// day maps to one cache key; for example, an end at 15:30 becomes 00:00:00 of that
	    		// day, and the service also receives the cut value.
	    		endTime=DateFormatUtils.format(endDate, "yyyy-MM-dd") + " 00:00:00";
	    		// With the default queryParam and no queryValue the key reads
	    		// "b.classno=null;<start>~<end>", because String.format prints a null argument as
	    		// "null".
	    		String key=String.format("%s=%s;%s~%s",queryParam,queryValue,startTime,endTime);
	    		if(cache.get(key)!=null) {
	    			// A cache hit returns the stored map itself, which already contains the "msg"
	    			// entry added when it was stored.
	    			return (Map<String,Object>)cache.get(key).get();
	    		}
	    		resultMap=jsonAnalyticsService.getCountCirculateGroup(StringUtils.trimToEmpty(queryParam),StringUtils.trimToEmpty(queryValue),startTime,endTime);
	    		// Sets the note on the returned map before it is cached, so cached and fresh
	    		// answers for long intervals look the same.
	    		resultMap.put("msg", "Query interval is too long, the query time period has changed");
	        	cache.put(key, resultMap);
	    	}else {
	    		// Intervals of 31 days or fewer are never cached; each request reaches the
	    		// service.
	    		resultMap=jsonAnalyticsService.getCountCirculateGroup(StringUtils.trimToEmpty(queryParam),StringUtils.trimToEmpty(queryValue),startTime,endTime);
	    	}
    	} catch(Exception e) {
    		log.error("/getCountCirculateGroup/json error",e);
    		resultMap.put("error",e.getMessage());
    	}
    	return resultMap;
    }
    
    /**
     * Same flow as getCountCirculateGroup, with three differences: both bounds are optional, the
     * day limit is 30, and the key includes a "getBookGroup_" prefix and the timefield (default
     * "createtime").
     */
    @AuthcodeValidation(value="infcode068")
    @RequestMapping("/getBookGroup/json")
    public @ResponseBody Map<String,Object>  getBookGroup(@RequestParam(required=false,value="queryParam") String queryParam,
    		@RequestParam(required=false,value="queryValue") String queryValue,
    		@RequestParam(required=false,value="startTime",defaultValue="") String startTime,
    		@RequestParam(required=false,value="endTime",defaultValue="") String endTime,
    		@RequestParam(required=false,value="timefield",defaultValue="createtime") String timefield
    		) {
    	// A fastjson JSONObject serves as the Map here, so "msg" and "error" are put into the same
    	// JSON object that the response renders.
    	Map<String,Object> resultMap=new JSONObject();
    	try {
    		Date startDate=null,endDate=null;
    		
    		// Starts far above the limit so that, when either bound is blank, Math.abs(day)
    		// exceeds 30 and the open-ended query takes the cached path.
    		int day = 268435455;
    		if(StringUtils.isNotBlank(startTime)){
	    		startDate=DateUtils.parseDate(startTime, new String[]{"yyyy-MM-dd HH:mm:ss","yyyy/MM/dd HH:mm:ss","yyyy-MM-dd","yyyy/MM/dd"});
	    		startTime=DateFormatUtils.format(startDate, "yyyy-MM-dd HH:mm:ss");
    		}
    		if(StringUtils.isNotBlank(endTime)){
	    		endDate=DateUtils.parseDate(endTime, new String[]{"yyyy-MM-dd HH:mm:ss","yyyy/MM/dd HH:mm:ss","yyyy-MM-dd","yyyy/MM/dd"});
	    		endTime=DateFormatUtils.format(endDate, "yyyy-MM-dd HH:mm:ss");
    		}
    		// The day count needs both parsed dates; with only one bound present startDate or
    		// endDate is still null, so the count is skipped.
    		if(StringUtils.isNotBlank(startTime) && StringUtils.isNotBlank(endTime)){
    			day = (int) ((startDate.getTime() - endDate.getTime()) / (1000 * 60 * 60 * 24));
    		}
	    	
    		//限制查询区间，和手工限制的时间易并存
	    	if(Math.abs(day)>30) {
	    		Cache cache = cacheManager.getCache("getCountCirculateGroupCache");
	    		// A blank endTime has no parsed endDate to cut back, so it stays empty and appears
	    		// as an empty segment in the key.
	    		if(StringUtils.isNotBlank(endTime)){
		    		endTime=DateFormatUtils.format(endDate, "yyyy-MM-dd") + " 00:00:00";
	    		}
	    		// Blank bounds show up as empty text, so
	    		// "getBookGroup_null=null;~_timefield:createtime" is the key when only defaults
	    		// are sent.
	    		String key=String.format("getBookGroup_%s=%s;%s~%s_timefield:%s",queryParam,queryValue,startTime,endTime,timefield);
	    		if(cache.get(key)!=null) {
	    			return (Map<String,Object>)cache.get(key).get();
	    		}
	    		resultMap=jsonAnalyticsService.getBookGroup(StringUtils.trimToEmpty(queryParam),StringUtils.trimToEmpty(queryValue),startTime,endTime,timefield);
	    		resultMap.put("msg", "Query interval is too long, the query time period has changed");
	        	cache.put(key, resultMap);
	    	}else {
	    		resultMap=jsonAnalyticsService.getBookGroup(StringUtils.trimToEmpty(queryParam),StringUtils.trimToEmpty(queryValue),startTime,endTime,timefield);
	    	}
    	} catch(Exception e) {
    		log.error("/getBookGroup/json error",e);
    		resultMap.put("error",e.getMessage());
    	}
    	return resultMap;
    }

    /**
     * Same flow as getBookGroup with timefield defaulting to "indate", except that the end time is
     * not cut back to midnight before the key and the service call are built.
     */
    @AuthcodeValidation(value="infcode070")
    @RequestMapping("/getHoldingGroup/json")
    public @ResponseBody Map<String,Object>  getHoldingGroup(
    		@RequestParam(required=false,value="queryParam") String queryParam,
    		@RequestParam(required=false,value="queryValue") String queryValue,
    		@RequestParam(required=false,value="startTime",defaultValue="") String startTime,
    		@RequestParam(required=false,value="endTime",defaultValue="") String endTime,
    		@RequestParam(required=false,value="timefield",defaultValue="indate") String timefield
    		) {
    	Map<String,Object> resultMap=new JSONObject();
    	try {
    		Date startDate=null,endDate=null;
    		
    		int day = 268435455;
    		if(StringUtils.isNotBlank(startTime)){
	    		startDate=DateUtils.parseDate(startTime, new String[]{"yyyy-MM-dd HH:mm:ss","yyyy/MM/dd HH:mm:ss","yyyy-MM-dd","yyyy/MM/dd"});
	    		startTime=DateFormatUtils.format(startDate, "yyyy-MM-dd HH:mm:ss");
    		}
    		if(StringUtils.isNotBlank(endTime)){
	    		endDate=DateUtils.parseDate(endTime, new String[]{"yyyy-MM-dd HH:mm:ss","yyyy/MM/dd HH:mm:ss","yyyy-MM-dd","yyyy/MM/dd"});
	    		endTime=DateFormatUtils.format(endDate, "yyyy-MM-dd HH:mm:ss");
    		}
    		if(StringUtils.isNotBlank(startTime) && StringUtils.isNotBlank(endTime)){
    			day = (int) ((startDate.getTime() - endDate.getTime()) / (1000 * 60 * 60 * 24));
    		}
	    	
    		//限制查询区间，和手工限制的时间易并存
	    	if(Math.abs(day)>30) {
	    		Cache cache = cacheManager.getCache("getCountCirculateGroupCache");
	    		// Because the end keeps its full time, requests that differ only in end time of
	    		// day get separate cache entries.
	    		String key=String.format("getHoldingGroup_%s=%s;%s~%s_timefield:%s",queryParam,queryValue,startTime,endTime,timefield);
	    		if(cache.get(key)!=null) {
	    			return (Map<String,Object>)cache.get(key).get();
	    		}
	    		resultMap=jsonAnalyticsService.getHoldingGroup(StringUtils.trimToEmpty(queryParam),StringUtils.trimToEmpty(queryValue),startTime,endTime,timefield);
	    		resultMap.put("msg", "Query interval is too long, the query time period has changed");
	        	cache.put(key, resultMap);
	    	}else {
	    		resultMap=jsonAnalyticsService.getHoldingGroup(StringUtils.trimToEmpty(queryParam),StringUtils.trimToEmpty(queryValue),startTime,endTime,timefield);
	    	}
    	} catch(Exception e) {
    		log.error("/getHoldingGroup/json error",e);
    		resultMap.put("error",e.getMessage());
    	}
    	return resultMap;
    }

    /**
     * Same flow as getBookGroup for reader statistics, with timefield defaulting to "RDINTIME" and
     * the key prefix "getReaderkGroup_" as written.
     */
    @AuthcodeValidation(value="infcode071")
    @RequestMapping("/getReaderGroup/json")
    public @ResponseBody Map<String,Object> getReaderGroup(@RequestParam(required=false,value="queryParam") String queryParam,
    		@RequestParam(required=false,value="queryValue") String queryValue,
    		@RequestParam(required=false,value="startTime",defaultValue="") String startTime,
    		@RequestParam(required=false,value="endTime",defaultValue="") String endTime,
    		@RequestParam(required=false,value="timefield",defaultValue="RDINTIME") String timefield
    		) {
    	Map<String,Object> resultMap=new JSONObject();
    	try {
    		Date startDate=null,endDate=null;
    		
    		int day = 268435455;
    		if(StringUtils.isNotBlank(startTime)){
	    		startDate=DateUtils.parseDate(startTime, new String[]{"yyyy-MM-dd HH:mm:ss","yyyy/MM/dd HH:mm:ss","yyyy-MM-dd","yyyy/MM/dd"});
	    		startTime=DateFormatUtils.format(startDate, "yyyy-MM-dd HH:mm:ss");
    		}
    		if(StringUtils.isNotBlank(endTime)){
	    		endDate=DateUtils.parseDate(endTime, new String[]{"yyyy-MM-dd HH:mm:ss","yyyy/MM/dd HH:mm:ss","yyyy-MM-dd","yyyy/MM/dd"});
	    		endTime=DateFormatUtils.format(endDate, "yyyy-MM-dd HH:mm:ss");
    		}
    		if(StringUtils.isNotBlank(startTime) && StringUtils.isNotBlank(endTime)){
    			day = (int) ((startDate.getTime() - endDate.getTime()) / (1000 * 60 * 60 * 24));
    		}
	    	
    		//限制查询区间，和手工限制的时间易并存
	    	if(Math.abs(day)>30) {
	    		Cache cache = cacheManager.getCache("getCountCirculateGroupCache");
	    		if(StringUtils.isNotBlank(endTime)){
		    		endTime=DateFormatUtils.format(endDate, "yyyy-MM-dd") + " 00:00:00";
	    		}
	    		String key=String.format("getReaderkGroup_%s=%s;%s~%s_timefield:%s",queryParam,queryValue,startTime,endTime,timefield);
	    		if(cache.get(key)!=null) {
	    			return (Map<String,Object>)cache.get(key).get();
	    		}
	    		resultMap=jsonAnalyticsService.getReaderGroup(StringUtils.trimToEmpty(queryParam),StringUtils.trimToEmpty(queryValue),startTime,endTime,timefield);
	    		resultMap.put("msg", "Query interval is too long, the query time period has changed");
	        	cache.put(key, resultMap);
	    	}else {
	    		resultMap=jsonAnalyticsService.getReaderGroup(StringUtils.trimToEmpty(queryParam),StringUtils.trimToEmpty(queryValue),startTime,endTime,timefield);
	    	}
    	} catch(Exception e) {
    		log.error("/getBookGroup/json error",e);
    		resultMap.put("error",e.getMessage());
    	}
    	return resultMap;
    }
    
    /**
     * Same flow as getBookGroup for bibliographic and holding statistics, with timefield
     * defaulting to "b.CREATETIME" and a "getBibliosAndHoldingGroup_" key prefix.
     */
    @AuthcodeValidation(value="infcode072")
    @RequestMapping("/getBibliosAndHoldingGroup/json")
    public @ResponseBody Map<String,Object>  getBibliosAndHoldingGroup(
    		@RequestParam(required=false,value="queryParam") String queryParam,
    		@RequestParam(required=false,value="queryValue") String queryValue,
    		@RequestParam(required=false,value="startTime",defaultValue="") String startTime,
    		@RequestParam(required=false,value="endTime",defaultValue="") String endTime,
    		@RequestParam(required=false,value="timefield",defaultValue="b.CREATETIME") String timefield
    		) {
    	Map<String,Object> resultMap=new JSONObject();
    	try {
    		Date startDate=null,endDate=null;
    		
    		int day = 268435455;
    		if(StringUtils.isNotBlank(startTime)){
	    		startDate=DateUtils.parseDate(startTime, new String[]{"yyyy-MM-dd HH:mm:ss","yyyy/MM/dd HH:mm:ss","yyyy-MM-dd","yyyy/MM/dd"});
	    		startTime=DateFormatUtils.format(startDate, "yyyy-MM-dd HH:mm:ss");
    		}
    		if(StringUtils.isNotBlank(endTime)){
	    		endDate=DateUtils.parseDate(endTime, new String[]{"yyyy-MM-dd HH:mm:ss","yyyy/MM/dd HH:mm:ss","yyyy-MM-dd","yyyy/MM/dd"});
	    		endTime=DateFormatUtils.format(endDate, "yyyy-MM-dd HH:mm:ss");
    		}
    		if(StringUtils.isNotBlank(startTime) && StringUtils.isNotBlank(endTime)){
    			day = (int) ((startDate.getTime() - endDate.getTime()) / (1000 * 60 * 60 * 24));
    		}
	    	
    		//限制查询区间，和手工限制的时间易并存
	    	if(Math.abs(day)>30) {
	    		Cache cache = cacheManager.getCache("getCountCirculateGroupCache");
	    		if(StringUtils.isNotBlank(endTime)){
		    		endTime=DateFormatUtils.format(endDate, "yyyy-MM-dd") + " 00:00:00";
	    		}
	    		String key=String.format("getBibliosAndHoldingGroup_%s=%s;%s~%s_timefield:%s",queryParam,queryValue,startTime,endTime,timefield);
	    		if(cache.get(key)!=null) {
	    			return (Map<String,Object>)cache.get(key).get();
	    		}
	    		resultMap=jsonAnalyticsService.getBibliosAndHoldingGroup(StringUtils.trimToEmpty(queryParam),StringUtils.trimToEmpty(queryValue),startTime,endTime,timefield);
	    		resultMap.put("msg", "Query interval is too long, the query time period has changed");
	        	cache.put(key, resultMap);
	    	}else {
	    		resultMap=jsonAnalyticsService.getBibliosAndHoldingGroup(StringUtils.trimToEmpty(queryParam),StringUtils.trimToEmpty(queryValue),startTime,endTime,timefield);
	    	}
    	} catch(Exception e) {
    		log.error("/getBookGroup/json error",e);
    		resultMap.put("error",e.getMessage());
    	}
    	return resultMap;
    }
    
    @AuthcodeValidation(value="infcode036")
    @RequestMapping("/getLoanAndReturnCountPlus/json")
    public @ResponseBody Object getLoanAndReturnCountPlus(String orglib) {
        // Takes only orglib, normalized like the other count handlers, and shares license code
        // infcode036 with getLoanAndReturnCountAndContent.
        return loanDAO.getLoanAndReturnCountPlus(StringUtils.trimToEmpty(orglib));
    }
        
    @AuthcodeValidation(value="infcode039")
    @RequestMapping("/getReaderCount/json")
    public @ResponseBody Object getReaderCount(@RequestParam(required=false,value="orglib")String orglib, @RequestParam(required=false,value="operator")String operator){
        return readerDAO.getReaderCount(StringUtils.trimToEmpty(orglib),StringUtils.trimToEmpty(operator));
    }
    
    @AuthcodeValidation(value="infcode039")
    @RequestMapping("/getReaderCountAndContent/json")
    public @ResponseBody Object getReaderCountAndContent(@RequestParam(required=false,value="orglib")String orglib, @RequestParam(required=false,value="operator")String operator,
    		@RequestParam(required=true,value="startTime")String startTime,@RequestParam(required=true,value="endTime")String endTime,@RequestParam(required=false,value="flag")String flag){
        // Mirrors getLoanAndReturnCountAndContent for readers: optional strings are trimmed, and
        // the time strings pass through as given.
        return readerDAO.getReaderCountAndContent(StringUtils.trimToEmpty(orglib),StringUtils.trimToEmpty(operator),startTime,endTime,StringUtils.trimToEmpty(flag));
    }

    @AuthcodeValidation(value="infcode040")
    @RequestMapping("/getReaderAndLoanCount/json")
    public @ResponseBody Object getReaderAndLoanCount(@RequestParam(required = false,value = "orglib") String orglib,@RequestParam(required = false,value = "valid_only") String valid_only){
        // Unlike the handlers above, orglib and valid_only are passed as received, so the DAO can
        // receive null.
        return readerDAO.getReaderAndLoanCount(orglib,valid_only);
    }

    
    @AuthcodeValidation(value="infcode041")
    @RequestMapping("/getBookClassCount/json")
    public @ResponseBody Object getBookClassCount(@RequestParam(required = false,value = "orglib") String orglib,@RequestParam(required = false,value = "valid_only") String valid_only){
        // Reads its class counts from readerDAO and forwards orglib and valid_only without
        // trimming.
        return readerDAO.getBookClassCount(orglib,valid_only);
    }
    
    /**
     * Builds a Results body listing the visit counts per key between startdate and enddate, both
     * parsed as "yyyy-MM-dd", optionally filtered by visittype, together with their sum.
     */
    @RequestMapping("/getOpacVisitDetailCount/json")
    public @ResponseBody Results getOpacVisitDetailCount(@RequestParam(required = false,value="visittype")Integer visittype,@RequestParam(required=true,value="startdate")String startdate,
    		@RequestParam(required=true,value="enddate")String enddate){
    	// Starts as the failure result (flat 0), which is what the caller gets if the license
    	// check or parsing fails before it is replaced.
    	Results results=new Results(0, "失败");
    	
    	try {
    		// The license check runs inside the method and catches any Exception, so an unlicensed
    		// caller receives a Results message instead of an error response.
    		ServiceLicenseUtil.validInterface("infcode060");
		} catch (Exception e) {
			log.error("没有授权，授权编号是：infcode060");
    		return results = new Results(0, "没有授权，授权编号是：infcode060");
    	}
    	
    	// A new formatter for each call means no SimpleDateFormat instance is shared between
    	// request threads.
    	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
    	Date psStartdate = null,psenddate=null;
		try {
			psStartdate = sdf.parse(startdate);
			// Moves the upper bound to midnight at the start of the day after enddate, so an
			// enddate of day D yields D+1 00:00 and a request with startdate equal to enddate
			// covers that whole day.
			Calendar instance = Calendar.getInstance();
			instance.setTime(sdf.parse(enddate));
			instance.add(Calendar.DATE, 1);
			psenddate = instance.getTime();
			// Each map entry becomes one EachResult in the map's iteration order, and count
			// accumulates their values; for entries 3 and 5, counts becomes 8.
			Map<String, Integer> resultMap=analyticsDAO.getTotalVisitedCountByCondition(visittype,psStartdate,psenddate);
			int count=0;
			for (Map.Entry<String, Integer> entry : resultMap.entrySet()) {
				EachResult eachResult=new EachResult(entry.getKey(),entry.getValue().intValue());
				results.getEachResult().add(eachResult);
				count+=entry.getValue().intValue();
	        }
			// flat is set to 1 only after every entry has been added, so a failure part-way
			// through leaves the initial flat 0.
			results.setFlat(1);
			results.setMsg("成功");
			results.setCounts(count);
		} catch (ParseException e) {
			String error="解析时间失败,开始时间:"+startdate+",结束时间："+enddate+"，异常提示:"+e.getMessage();
			log.error(error);
			results = new Results(0, error);
		} catch (Exception e) {
			String error="异常提示:"+e.getMessage();
			log.error(error);
			results = new Results(0, error);
		}
        return results;
    } 
    
    /**
     * Response body for getOpacVisitDetailCount: flat is 0 on failure and 1 on success in this
     * controller, and counts holds the sum of every eachCount.
     */
    class Results {
    	private int flat;							//结果
    	private String msg;						    //结果描述
    	private int resultType;						//结果收集方式
    	/**
    	 * Initialized to an empty list so the two shorter constructors can be followed by
    	 * getEachResult().add(...) directly; the five-argument constructor replaces it with the
    	 * caller's list.
    	 */
    	private List<EachResult> eachResult = new ArrayList<EachResult>();				//各项统计结果值
    	private int counts;							//各项统计结果之和
    	
    	public Results(){}
    	
    	public Results(int flat,String msg){
    		this.flat=flat;
    		this.msg=msg;
    	}
    	
    	public Results(int flat,String msg,int resultType,List<EachResult> eachResult,int counts){
    		this.flat = flat;
    		this.msg = msg;
    		this.resultType = resultType;
    		this.eachResult = eachResult;
    		this.counts = counts;
    	}

		public int getFlat() {
			return flat;
		}

		public void setFlat(int flat) {
			this.flat = flat;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public int getResultType() {
			return resultType;
		}

		public void setResultType(int resultType) {
			this.resultType = resultType;
		}

		public List<EachResult> getEachResult() {
			return eachResult;
		}

		public void setEachResult(List<EachResult> eachResult) {
			this.eachResult = eachResult;
		}

		public int getCounts() {
			return counts;
		}

		public void setCounts(int counts) {
			this.counts = counts;
		}
    	
    }
    
    /**
     * One named count inside Results, built from one entry of the DAO's visit-count map.
     */
    class EachResult{
    	private String eachName;		//结果里的各种成员名称
    	private int eachCount;			//结果里的各种成员值
    	
    	public EachResult(){}
    	
    	public EachResult(String eachName,int eachCount){
    		this.eachName=eachName;
    		this.eachCount=eachCount;
    	}

		public String getEachName() {
			return eachName;
		}

		public void setEachName(String eachName) {
			this.eachName = eachName;
		}

		public int getEachCount() {
			return eachCount;
		}

		public void setEachCount(int eachCount) {
			this.eachCount = eachCount;
		}
    }    
}
