/*
 * Keeps a mobile reader's personal favourites: adding one bibliographic record, deleting several
 * at once, and showing a paged list with library and class filters. Every handler takes the reader
 * id from the "mobileReader" session attribute, so a reader must be logged in before any call. Add
 * and delete return a JSON map whose "flag" is "1" on success and "0" otherwise. The list handler
 * fills the "wm_collection_list" view instead.
 */
package com.bravetor.opac.controller.mobile;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PrivateCollection;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.BookStatCategoryService;
import com.bravetor.opac.service.PrivateCollectionService;
import com.bravetor.opac.service.impl.CommonDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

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
@RequestMapping(value = "/m/privateCollection")
public class MobilePrivateCollectionController {
	@Autowired
	private PrivateCollectionService privateCollectionService;
	@Autowired
	private CommonDataService commonDataService;
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;
	@Autowired
	public BookStatCategoryService bookStatCategoryService;
	/**
	 * 加入收藏夹
	 * @param session
	 * @param response
	 * @param bookrecno
	 * @return
	 */
	@RequestMapping(value = "/add/{bookrecno}")
    @ResponseBody
	public Map<String,String> addPrivateCollection(HttpSession session,HttpServletResponse response
			,@PathVariable("bookrecno") Long bookrecno){
        Map<String,String> map = new HashMap<String,String>();
		List<String> messages = new ArrayList<String>();
		// Precondition: a Reader must be stored under "mobileReader". Without one the cast yields
		// null and getRdid throws before the service is reached.
		String rdid = ((Reader) session.getAttribute("mobileReader")).getRdid();
		boolean added = privateCollectionService.addPrivateCollection(rdid,bookrecno,messages);
		// The service's boolean is the only outcome the client sees. Entries the service writes
		// into messages do not reach the response.
		map.put("flag", added?"1":"0");
		return map;
	}
	/**
	 * 删除收藏夹
	 * @param session
	 * @param response
	 * @param bookrecnoList
	 * @return
	 */
	@RequestMapping(value = "/delete")
    @ResponseBody
	public Map<String,String> deletePrivateCollection(HttpSession session,HttpServletResponse response
			,@RequestParam(value = "bookrecnoList",required = true)List<Long>bookrecnoList){
        Map<String,String> map = new HashMap<String,String>();
		String rdid = ((Reader) session.getAttribute("mobileReader")).getRdid();
		// Spring rejects a request with no bookrecnoList before this line runs, since the
		// parameter is required. The whole list gives one combined boolean, so the client cannot
		// tell which ids failed.
		boolean deleted = privateCollectionService.deletePrivateCollectionByList(rdid, bookrecnoList);
		map.put("flag", deleted?"1":"0");
		return map;
	}
	
	/**
	 * 获取收藏列表
	 * @param session
	 * @return
	 */
	@RequestMapping(value = "/privateCollectionList")
	public ModelAndView getPrivateCollectionList(HttpSession session,@ModelAttribute Paginator paginator
			,@RequestParam(value = "specificLibcode",required = false)String libcode
			,@RequestParam(value = "specificClassno",required = false)String classno){
		String rdid = ((Reader) session.getAttribute("mobileReader")).getRdid();
		// The Paginator is bound from request parameters. The list itself is not narrowed by the
		// chosen library code or class number here; those only shape the filter options below.
		List<PrivateCollection> privateCollectionList = privateCollectionService.getPrivateCollectionList(rdid, true, paginator);
		ModelAndView mav = new ModelAndView("wm_collection_list");
		// Filter data is added only when the current page has entries. A null or empty result
		// shows the localized "space.collectmsg" text instead.
		if(privateCollectionList != null && privateCollectionList.size() > 0){
			mav.addObject("privateCollectionList",privateCollectionList);
			// The options narrow each other: library codes are limited by the chosen class number,
			// and class numbers by the chosen library code.
			mav.addObject("libcodeList",privateCollectionService.getLibcodeList(rdid,classno));
			mav.addObject("classnoList",privateCollectionService.getClassnoList(rdid,libcode));
			mav.addObject("classnoMap",bookStatCategoryService.getName2CategorydescMap());
			// The chosen filters are echoed back so the view can keep them selected.
			mav.addObject("specificLibcode",libcode);
			mav.addObject("specificClassno",classno);
			//增加馆藏地映射表
			commonDataService.processWithModelAndView(mav, "libcodeMap");
		}else{
			mav.addObject("message",messageSourceAccessor.getMessage("space.collectmsg"));
		}
		return mav;
	}
}
