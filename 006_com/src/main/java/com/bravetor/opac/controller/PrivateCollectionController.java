/*
 * Runs the reader's private collection of records keyed by bookrecno under /privateCollection.
 * Every handler first takes rdid from the Reader in the session and then delegates to
 * PrivateCollectionService. Add writes a localized message straight to the response. Delete
 * forwards to the list handler so the refreshed list renders in the same request. The two check
 * endpoints return JSON-style bodies for client-side lookups.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.ServletUtils;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PrivateCollection;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.BookStatCategoryService;
import com.bravetor.opac.service.PrivateCollectionService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.CommonDataService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/privateCollection")
public class PrivateCollectionController {

	@Autowired
	private PrivateCollectionService privateCollectionService;
	@Autowired
	private CommonDataService commonDataService;
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;
	@Autowired
	public BookStatCategoryService bookStatCategoryService;

	@Autowired
	private SystemOptionService systemOptionService;
	
	/**
	 * The boolean from the service picks the success or fail message key, and both keys format
	 * bookrecno as argument {0}. The text is written directly to the response through
	 * ServletUtils, which is why the method returns void.
	 */
	@SuppressWarnings("deprecation")
	@RequestMapping("/add/{bookrecno}")
	@ResponseBody
	public void addPrivateCollection(HttpSession session, HttpServletResponse response, @PathVariable("bookrecno") Long bookrecno) {
		List<String> messages = new ArrayList<>();
		String rdid = ((Reader)session.getAttribute("reader")).getRdid();
		boolean added = privateCollectionService.addPrivateCollection(rdid, bookrecno, messages);
		if (added) {
			ServletUtils.writeDirectResult(response, messageSourceAccessor.getMessage("privateCollection.addPrivateCollectionSuccess", new Object[] {String.valueOf(bookrecno)}));
		} else {
			ServletUtils.writeDirectResult(response, messageSourceAccessor.getMessage("privateCollection.addPrivateCollectionFail", new Object[] {String.valueOf(bookrecno)}));
		}		
	}
	
	/**
	 * The bookrecnoList request parameter binds to a list of ids, for example bookrecnoList=1,2
	 * becomes [1, 2]. The result is sent back as a forward to
	 * /privateCollection/privateCollectionList, carrying "flag" and "message" in the model.
	 */
	@RequestMapping("/delete")
	public ModelAndView deletePrivateCollection(HttpSession session, @RequestParam("bookrecnoList") List<Long> bookrecnoList) {
		String rdid = ((Reader)session.getAttribute("reader")).getRdid();
		ModelAndView mav = new ModelAndView("forward:/privateCollection/privateCollectionList");
		boolean deleted = this.privateCollectionService.deletePrivateCollectionByList(rdid, bookrecnoList);
		mav.addObject("flag", deleted);
		if (deleted) {
			// The message argument is the whole id list rendered by CommonUtils.array2String, so
			// one message covers every id in the batch.
			mav.addObject("message", messageSourceAccessor.getMessage("privateCollection.deletePrivateCollectionSuccess", new Object[] {CommonUtils.array2String(bookrecnoList.toArray(new Long[0]))}));
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("privateCollection.deletePrivateCollectionFail", new Object[] {CommonUtils.array2String(bookrecnoList.toArray(new Long[0]))}));
		}
		return mav;
	}
	
	/**
	 * The system option "pageView" chooses the query. "pro2018" uses the simple list, which takes
	 * neither the libcode nor the classno filter. Any other value, including null, uses the full
	 * list filtered by both parameters.
	 */
	@RequestMapping("/privateCollectionList")
	public ModelAndView getPrivateCollectionList(HttpSession session, @ModelAttribute Paginator paginator, @RequestParam(value="specificLibcode", required=false) String libcode, @RequestParam(value="specificClassno", required=false) String classno) {
		String rdid = ((Reader)session.getAttribute("reader")).getRdid();
		
		String pageView = systemOptionService.getOptionValue("pageView");
		List<PrivateCollection> privateCollectionList = null;
		if("pro2018".equals(pageView)){
			privateCollectionList = privateCollectionService.getSimplePrivateCollectionList(rdid, true, paginator);
		}else{
			privateCollectionList = privateCollectionService.getPrivateCollectionList(rdid, libcode, true, paginator, classno);
		}
		ModelAndView mav = new ModelAndView("private_collection_list");
		// The filter lists and maps are added only when at least one entry is found. An empty
		// result renders the same view with just the no-result message.
		if (privateCollectionList.size() > 0) {
			mav.addObject("privateCollectionList", privateCollectionList);
			// Each dropdown's choices are narrowed by the other active filter: libcodes are
			// computed under the chosen classno, and classnos under the chosen libcode.
			mav.addObject("libcodeList", privateCollectionService.getLibcodeList(rdid, classno));
			mav.addObject("classnoList", privateCollectionService.getClassnoList(rdid, libcode));
			mav.addObject("classnoMap", bookStatCategoryService.getName2CategorydescMap());
			mav.addObject("specificLibcode", libcode);
			mav.addObject("specificClassno", classno);
			commonDataService.processWithModelAndView(mav, "libcodeMap");
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("privateCollection.privateCollectionNoResult"));
		}
		
		return mav;
	}
	
	/**
	 * The rdid request parameter is always replaced by the session reader's id. The body is built
	 * by hand as JSON, for example {"result":true}.
	 */
	@RequestMapping("/checkIfExist")
	@ResponseBody
	public String checkIfExist(String rdid, long bookrecno, HttpSession session) {
		rdid = ((Reader)session.getAttribute("reader")).getRdid();
		boolean result = privateCollectionService.checkIfExist(rdid, bookrecno);
		return "{\"result\":" + result + "}";
	}
	
	/**
	 * The optional rdid parameter is likewise overwritten from the session. The bookrecnos array
	 * is passed to the service as a list, and the returned ids are serialized by the response body
	 * converter.
	 */
	@RequestMapping("/checkExisting")
	@ResponseBody
	public List<Long> checkIfExisting(@RequestParam(value="rdid" , required = false) String rdid,HttpSession session, @RequestParam("bookrecnos") Long[] bookrecnos) {
		rdid = ((Reader)session.getAttribute("reader")).getRdid();
		return privateCollectionService.checkExisting(rdid, Arrays.asList(bookrecnos));
	}

}
