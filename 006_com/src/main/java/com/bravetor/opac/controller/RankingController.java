/*
 * Serves the public ranking pages and loan counters over Spring MVC, leaving all data work to
 * RankingService. The three ranking handlers share one pattern: parse an optional day limit
 * leniently to an int, ask the service for a list, then choose a model entry by whether the list
 * is null (still generating), empty (nothing found) or filled. Each then echoes the request
 * parameters back as "params" so the view can refill its filter form. The counter handlers write a
 * bare number into the response body, and the exception handlers write a localized success or
 * failure text built from messages the service collects.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.ServletUtils;
import com.bravetor.opac.domain.Booktype;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.PBCtype;
import com.bravetor.opac.domain.Ranking;
import com.bravetor.opac.service.BooktypeService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.RankingService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.CommonDataService;
import com.bravetor.opac.spring.annotation.OperateExceptionLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/ranking")
public class RankingController {
	@Autowired
	public RankingService rankingService;
	@Autowired
	public CommonDataService commonDataService;
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;
    @Autowired
    public BooktypeService booktypeService;
    @Autowired
    public LibcodeService libcodeService;
    @Autowired
    private SystemOptionService systemOptionService;
    
    /**
     * Drops the service's ranking cache, so the next ranking request is served from whatever the
     * service rebuilds; the endpoint's only answer is the literal body "ok".
     */
    @RequestMapping(value="/clear")
    @ResponseBody
    public String clear(){
    	this.rankingService.cleanCache();
    	return "ok";
    }
    
	@RequestMapping("/readerLoanRank")
	public ModelAndView readerLoanRank(@RequestParam(required = false) String limitDays){
		ModelAndView mav = new ModelAndView("reader_loan_rank");
		// A missing or non-numeric limitDays leaves days at 0, since Integer.parseInt throws
		// NumberFormatException for null as well: "30" gives 30, while "" or "abc" both give 0.
		// What 0 means is left to the service.
		int days = 0;
		try {
			days = Integer.parseInt(limitDays);
		} catch (NumberFormatException e) {
		}
		List<Ranking> rankingList = null;
		// A non-empty option value is split on commas into reader types for the service, e.g.
		// "A,B" becomes ["A","B"]; an empty value sends null instead.
		String configRankingExceptRdType = this.systemOptionService.getOptionValue("configRankingExceptRdType");
		if(!"".equals(configRankingExceptRdType)) {
			rankingList = this.rankingService.getReaderLoanRank(null, null, days, configRankingExceptRdType.split(","));
		} else {
			rankingList = this.rankingService.getReaderLoanRank(null, null, days, null);
		}
		// null and an empty list are separate outcomes: null shows the "generating" message and an
		// empty list shows the "not found" message.
		if(rankingList == null){
			mav.addObject("message",this.messageSourceAccessor.getMessage("book_loan_rank.generating"));
		}else if(rankingList.size() > 0){
			// The reader-type map is loaded into the model only when there are rows to render.
			this.commonDataService.processWithModelAndView(mav, "rdtypeMap");
			mav.addObject("rankingList", rankingList);
		}else{
			mav.addObject("message",this.messageSourceAccessor.getMessage("book_loan_rank.not.fond"));
		}
		// The raw limitDays string is echoed back, not the parsed number, so an invalid value
		// reappears unchanged in the form.
		Map<String,String> params = new HashMap<String,String>();
		params.put("limitDays", limitDays);
		mav.addObject("params", params);
		
		return mav;
	}
	
	@OperateExceptionLog(operateModul="图书借阅排行 ")
	@RequestMapping("/bookLoanRank")
	public ModelAndView bookLoanRanking(HttpSession session,
			@RequestParam(required = false) String libcode,
			@RequestParam(required = false) String localcode,
			@RequestParam(required = false) String bookType,
			@RequestParam(required = false) String classno,
			@RequestParam(required = false) String limitDays,
			@RequestParam(required = false) String cirType,
			HttpServletRequest request){
		ModelAndView mav = new ModelAndView("book_loan_rank");
		// The mobile template is used only when the view parameter is exactly "jquerymobile"; any
		// other value keeps the desktop page.
		if("jquerymobile".equals(request.getParameter("view"))){
			mav.setViewName("m/book_loan_rank");
		}
		// Any "admin" session attribute, whatever its value, makes the service call below pass
		// true instead of false.
		Object admin = session.getAttribute("admin");
		List<Ranking> rankingList = new ArrayList<Ranking>();
		int days = 0;
		try {
			days = Integer.parseInt(limitDays);
		} catch (NumberFormatException e) {
		}
		if(admin != null){
			rankingList = this.rankingService.getBookLoanRank(libcode,localcode,bookType,cirType,classno, days,true);
		}else{
			rankingList = this.rankingService.getBookLoanRank(libcode,localcode,bookType,cirType,classno, days,false);
		}
		if(rankingList == null){
			mav.addObject("message",this.messageSourceAccessor.getMessage("book_loan_rank.generating"));
		}else if(rankingList.size() > 0){
			mav.addObject("rankingList", rankingList);
		}else{
			mav.addObject("message",this.messageSourceAccessor.getMessage("book_loan_rank.not.fond"));
		}
		// Book types, libraries and the PBCtype map are added whatever the ranking outcome, so the
		// filter form renders even when the message branch is taken.
		List<Booktype> booktypeList = booktypeService.getBooktypeList();
		List<Libcode> libcodeList = libcodeService.getLibcodeSimpleInfoList();
		Map<String, PBCtype> pBCtypeMap = commonDataService.getPBCtypeMap();
		mav.addObject("booktypeList", booktypeList);
		mav.addObject("libcodeList", libcodeList);
		mav.addObject("pBCtypeMap", pBCtypeMap);
		// localcode is passed to the service but is not echoed into params.
		Map<String,String> params = new HashMap<String,String>();
		params.put("libcode", libcode);
		params.put("bookType", bookType);
		params.put("classno", classno);
		params.put("limitDays", limitDays);
		params.put("cirType", cirType);
		mav.addObject("params", params);
		return mav;
	}

	@RequestMapping("/bookHotRank")
	public ModelAndView bookHotRanking(HttpSession session,	@RequestParam(required = false) String bookType,
			@RequestParam(required = false) String classno,
			@RequestParam(required = false) String limitDays){

		ModelAndView mav = new ModelAndView("book_hot_rank");
		Object admin = session.getAttribute("admin");
		List<Ranking> rankingList = new ArrayList<Ranking>();
		// These inputs go through CommonUtils.xssEncode first, so the service call and the echoed
		// params both receive the encoded strings, and the day count is parsed from the encoded
		// limitDays.
		bookType = CommonUtils.xssEncode(bookType);
		classno = CommonUtils.xssEncode(classno);
		limitDays = CommonUtils.xssEncode(limitDays);
		int days = 0;
		try {
			days = Integer.parseInt(limitDays);
		} catch (NumberFormatException e) {
		}
		if(admin != null){
			rankingList = this.rankingService.getBookHotRank(bookType,classno, days,true);
		}else{
			rankingList = this.rankingService.getBookHotRank(bookType,classno, days,false);
		}
		if(rankingList == null){
			mav.addObject("message",this.messageSourceAccessor.getMessage("book_loan_rank.generating"));
		}else if(rankingList.size() > 0){
			mav.addObject("rankingList", rankingList);
		}else{
			mav.addObject("message",this.messageSourceAccessor.getMessage("book_loan_rank.not.fond"));
		}
		List<Booktype> booktypeList = booktypeService.getBooktypeList();
		List<Libcode> libcodeList = libcodeService.getLibcodeSimpleInfoList();
		mav.addObject("booktypeList", booktypeList);
		mav.addObject("libcodeList", libcodeList);
		Map<String,String> params = new HashMap<String,String>();
		params.put("bookType", bookType);
		params.put("classno", classno);
		params.put("limitDays", limitDays);
		mav.addObject("params", params);
		return mav;
	}	
	
	/**
	 * Writes the service's count straight into the response body and returns null, so with the
	 * response already written no view is rendered; the month, year and total handlers below
	 * follow the same shape.
	 */
	@RequestMapping("/dayLoanCalc")
	public ModelAndView dayLoanCalc(HttpServletResponse response) {
		int totalNum = this.rankingService.getDayLoanCalc();
		ServletUtils.writeDirectResult(response, String.valueOf(totalNum));		
		return null;
	}
	@RequestMapping("/monthLoanCalc")
	public ModelAndView monthLoanCalc(HttpServletResponse response) {
		int totalNum = this.rankingService.getMonthLoanCalc();
		ServletUtils.writeDirectResult(response, String.valueOf(totalNum));		
		return null;
	}
	@RequestMapping("/yearLoanCalc")
	public ModelAndView yearLoanCalc(HttpServletResponse response) {
		int totalNum = this.rankingService.getYearLoanCalc();
		ServletUtils.writeDirectResult(response, String.valueOf(totalNum));		
		return null;
	}

	@RequestMapping("/totalLoanCalc")
	public ModelAndView totalLoanCalc(HttpServletResponse response) {
		int totalNum = this.rankingService.getTotalLoanCalc();
		ServletUtils.writeDirectResult(response, String.valueOf(totalNum));		
		return null;
	}
	
	/**
	 * A single endpoint that dispatches on cmdACT to the same four counters and writes 0 for any
	 * other value. The Java name overloads dayLoanCalc, but the mapping is /loanCalc.
	 */
	@RequestMapping("/loanCalc")
	public ModelAndView dayLoanCalc(HttpServletResponse response, @RequestParam String cmdACT) {
		int totalNum=0;
		if (cmdACT.equals("dayLoanCalc"))
			totalNum=this.rankingService.getDayLoanCalc();
		else if (cmdACT.equals("monthLoanCalc"))
			totalNum = this.rankingService.getMonthLoanCalc();
		else if (cmdACT.equals("yearLoanCalc"))
			totalNum = this.rankingService.getYearLoanCalc();
		else if (cmdACT.equals("totalLoanCalc"))
			totalNum = this.rankingService.getTotalLoanCalc();
		ServletUtils.writeDirectResult(response, String.valueOf(totalNum));		
		return null;
	}
	
	/**
	 * 添加至借阅排行榜例外记录
	 */
	@RequestMapping("/addToException")
	public void addToException(@RequestParam("bookrecno") Long bookrecno, @RequestParam("type") Integer type, HttpServletResponse response) {

		// The service fills this list with reasons when it refuses the addition; the handler reads
		// it only on failure.
		List<String> messages = new ArrayList<String>();
		
		boolean added = this.rankingService.addToException(bookrecno, type, messages);

		if (added) {
			ServletUtils.writeDirectResult(response, this.messageSourceAccessor.getMessage("ranking.addSuccess"));
		} else {
			// On failure the reply is the localized failure text followed by one line per
			// collected reason, e.g. two reasons r1 and r2 give the text, then "\nr1\nr2"; with no
			// reasons the reply is the failure text alone.
			StringBuilder sb = new StringBuilder();
			sb.append(this.messageSourceAccessor.getMessage("ranking.addFail"));
			for (String message : messages) {
				sb.append("\n").append(message);
			}
			ServletUtils.writeDirectResult(response, sb.toString());
		}
	}
	
	/**
	 * 删除借阅排行榜例外记录
	 */
	@RequestMapping("/deleteFromException")
	public void deleteFromException(@RequestParam("bookrecno") Long bookrecno, @RequestParam("type") Integer type, HttpServletResponse response) {

		// Works like addToException: the service reports success as a boolean and explains a
		// failure through this list.
		List<String> messages = new ArrayList<String>();
		
		boolean deleted = this.rankingService.deleteFromException(bookrecno, type, messages);

		if (deleted) {
			ServletUtils.writeDirectResult(response, this.messageSourceAccessor.getMessage("ranking.deleteSuccess"));
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(this.messageSourceAccessor.getMessage("ranking.deleteFail"));
			for (String message : messages) {
				sb.append("\n").append(message);
			}
			ServletUtils.writeDirectResult(response, sb.toString());
		}
	}
	
}
