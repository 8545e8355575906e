/*
 * Lets a logged-in reader list, save, update and delete saved search-result lists, and lets anyone
 * browse the public ones. Login is detected through the "reader" session attribute, whose rdid
 * identifies the owner. The page handlers return views with a localized message when the list is
 * empty. The save, update and delete handlers write a small XML document with isLogin and state
 * flags straight to the response and return null. Deletion first checks that the id is in the
 * reader's own lists.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.ServletUtils;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.SearchResultList;
import com.bravetor.opac.service.SearchResultListService;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 检索结果列表Controller.
 */
@Controller
public class SearchResultListController {

	/**
	 * Provides all list storage and queries used below.
	 */
	@Autowired
	public SearchResultListService searchResultListService;

	/**
	 * Resolves the localized "no results" messages.
	 */
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;

	/**
	 * 用户检索结果列表
	 * 
	 * @param session
	 * @param paginator
	 * @return
	 */
	@RequestMapping("/searchResultList/list")
	public ModelAndView list(HttpSession session, @ModelAttribute Paginator paginator) {

		// A missing session reader means nobody is logged in, so the request is forwarded to the
		// login handler.
		Reader reader = (Reader) session.getAttribute("reader");
		if (reader == null) {
			return new ModelAndView("forward:/reader/login");
		}
		String rdid = reader.getRdid();

		// The bound Paginator is passed through, so paging follows the request parameters.
		List<SearchResultList> searchResultListList = searchResultListService.getSearchResultListListByRdid(rdid, paginator);

		ModelAndView mav = new ModelAndView("search_result_list");
		mav.addObject("searchResultListList", searchResultListList);
		// An empty list adds the localized message key searchResultListController.list_message for
		// the view.
		if (searchResultListList.size() == 0)
			mav.addObject("message",
					messageSourceAccessor.getMessage("searchResultListController.list_message"));
		return mav;
	}

	/**
	 * 他人公开的检索结果列表
	 * 
	 * @param paginator
	 * @return
	 */
	@RequestMapping("/searchResultList/list/public")
	public ModelAndView listPublicSearchResult(@ModelAttribute Paginator paginator) {

		ModelAndView mav = new ModelAndView("search_result_list_public");

		// No session is needed, because public lists are visible without logging in.
		List<SearchResultList> searchResultListList = searchResultListService.getPublicResultList(paginator);
		mav.addObject("searchResultListList", searchResultListList);
		if (searchResultListList.size() == 0)
			mav.addObject("message",
					messageSourceAccessor.getMessage("searchResultListController.listPublicSearchResult_message"));
		return mav;
	}

	/**
	 * API
	 * 
	 * @param session
	 * @return
	 */
	@RequestMapping("/api/searchResultList/list")
	@ResponseBody
	public List<SearchResultList> listAPI(HttpSession session) {

		Reader reader = (Reader) session.getAttribute("reader");

		if (reader == null) {
			// 没有登录
			return null;
		}

		String rdid = reader.getRdid();

		// Passes null instead of a Paginator, the same call isOwnedByReader makes.
		return searchResultListService.getSearchResultListListByRdid(rdid, null);
	}

	/**
	 * 保存检索结果列表
	 * 
	 * @param session
	 * @param request
	 * @param response
	 */
	@RequestMapping("/searchResultList/save")
	@ResponseBody
	public String saveSearchResultList(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) {
		// Each branch appends one records element to this declaration: isLogin 0 or 1, and state 1
		// only when the service reports success.
		String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

		Reader reader = (Reader) session.getAttribute("reader");
		if (reader == null) {
			// 没有登录
			result = result + "<records><isLogin>0</isLogin><state>0</state></records>";
			ServletUtils.writeXML(response, result);
			// The XML is already written through ServletUtils, and returning null leaves that
			// output as the whole response.
			return null;
		}

		String rdid = reader.getRdid();

		String title = request.getParameter("title");
		String searchURL = request.getParameter("searchURL");
		String description = request.getParameter("description");

		// trimToEmpty turns a missing parameter into "", so only "1" (after trimming, e.g. " 1 ")
		// makes the list public, and any other value gives 0.
		String isPublicStr = StringUtils.trimToEmpty(request.getParameter("isPublic"));
		int isPublic = 0;
		if (isPublicStr.equals("1")) {
			isPublic = 1;
		}

		SearchResultList searchResultList = new SearchResultList();
		searchResultList.setTitle(title);
		searchResultList.setSearchURL(searchURL);
		searchResultList.setDescription(description);
		searchResultList.setIsPublic(isPublic);
		searchResultList.setRdid(rdid);
		// The creation time is set only here; update leaves it untouched.
		searchResultList.setCreateTime(new Date());

		boolean state = searchResultListService.saveSearchResultList(searchResultList);

		if (state) {
			result = result + "<records><isLogin>1</isLogin><state>1</state></records>";
		} else {
			result = result + "<records><isLogin>1</isLogin><state>0</state></records>";
		}

		ServletUtils.writeXML(response, result);
		return null;
	}

	/**
	 * 更新检索结果列表
	 * 
	 * @param session
	 * @param request
	 * @param response
	 */
	@RequestMapping("/searchResultList/update")
	@ResponseBody
	public String updateSearchResultList(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) {
		String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

		Reader reader = (Reader) session.getAttribute("reader");
		if (reader == null) {
			// 没有登录
			result = result + "<records><isLogin>0</isLogin><state>0</state></records>";
			ServletUtils.writeXML(response, result);
			return null;
		}

		String rdid = reader.getRdid();

		String idStr = request.getParameter("id");
		Long id = null;
		// An absent or empty id gives state 0. A non-numeric id makes parseLong throw
		// NumberFormatException before any XML is written.
		if (idStr != null && idStr.equals("") == false) {
			id = Long.parseLong(idStr);
		}

		if (id == null) {
			result = result + "<records><isLogin>1</isLogin><state>0</state></records>";
			ServletUtils.writeXML(response, result);
			return null;
		}

		String title = request.getParameter("title");
		String description = request.getParameter("description");

		String isPublicStr = StringUtils.trimToEmpty(request.getParameter("isPublic"));
		int isPublic = 0;
		if (isPublicStr.equals("1")) {
			isPublic = 1;
		}

		// Only the id, title, description, visibility and owner are sent; the search URL is not
		// part of an update.
		SearchResultList searchResultList = new SearchResultList();
		searchResultList.setId(id);
		searchResultList.setTitle(title);
		searchResultList.setDescription(description);
		searchResultList.setIsPublic(isPublic);
		// The owner comes from the session, not from the request, so the service receives the
		// logged-in reader's rdid.
		searchResultList.setRdid(rdid);

		boolean state = searchResultListService.updateSearchResultList(searchResultList);

		if (state) {
			result = result + "<records><isLogin>1</isLogin><state>1</state></records>";
		} else {
			result = result + "<records><isLogin>1</isLogin><state>0</state></records>";
		}

		ServletUtils.writeXML(response, result);
		return null;
	}

	/**
	 * 删除检索结果列表
	 * 
	 * @param id
	 * @param session
	 * @param request
	 * @param response
	 */
	@RequestMapping("/searchResultList/delete/{id}")
	@ResponseBody
	public String deleteSearchResultList(@PathVariable Long id, HttpSession session, HttpServletRequest request,
			HttpServletResponse response) {
		String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

		Reader reader = (Reader) session.getAttribute("reader");
		if (reader == null) {
			// 没有登录
			result = result + "<records><isLogin>0</isLogin><state>0</state></records>";
			ServletUtils.writeXML(response, result);
			return null;
		}

		boolean state = false;
		// The delete runs only when the id is in the reader's own lists. Otherwise state stays
		// false and the reply is isLogin 1, state 0.
		if (isOwnedByReader(id, reader.getRdid())) {
			state = searchResultListService.deleteSearchResultListById(id);
		}

		if (state) {
			result = result + "<records><isLogin>1</isLogin><state>1</state></records>";
		} else {
			result = result + "<records><isLogin>1</isLogin><state>0</state></records>";
		}

		ServletUtils.writeXML(response, result);
		return null;

	}

	/**
	 * Loads all of the reader's lists with no paging and scans them for a matching id. Long.equals
	 * compares values, so id 42 matches an item whose id is 42. A null id or a null list gives
	 * false.
	 */
	private boolean isOwnedByReader(Long id, String rdid) {
		if (id == null) {
			return false;
		}
		List<SearchResultList> own = searchResultListService.getSearchResultListListByRdid(rdid, null);
		if (own == null) {
			return false;
		}
		for (SearchResultList item : own) {
			if (item != null && id.equals(item.getId())) {
				return true;
			}
		}
		return false;
	}

}
