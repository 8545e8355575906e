/*
 * Serves a signed-in reader's keyword subscriptions under /subscription: a paged list page, plus
 * JSON endpoints to delete and save keywords. Each handler first reads the Reader stored under the
 * session attribute "reader" and acts on that reader's rdid. The JSON endpoints answer with a map
 * whose "flag" is 0 when no reader is in the session, 1 on success, 2 when the action is refused
 * or the service returns false, and 3 when the keyword is blank.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.Subscription;
import com.bravetor.opac.service.SubscriptionService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/subscription")
public class SubscriptionController {

	@Autowired
	public SubscriptionService subscriptionService;

	/**
	 * Renders the keyword_subscription_list view with the reader's subscriptions for the bound
	 * Paginator page.
	 */
	@RequestMapping("/keyword/list")
	public ModelAndView list(HttpSession session, @ModelAttribute Paginator paginator) {
		// This handler returns a view rather than JSON, so a missing reader forwards to the login
		// handler instead of producing a flag.
		Reader reader = (Reader) session.getAttribute("reader");
		if (reader == null) {
			return new ModelAndView("forward:/reader/login");
		}
		String rdid = reader.getRdid();
		List<Subscription> keywordList = subscriptionService.getSubscriptionList(rdid, paginator);

		ModelAndView mav = new ModelAndView("keyword_subscription_list");
		mav.addObject("keywordList", keywordList);
		return mav;
	}

	/**
	 * Deletes one subscription by its path id, but only if that id belongs to the session reader.
	 */
	@RequestMapping("/keyword/delete/{id}")
	@ResponseBody
	public Map<String, Object> delete(@PathVariable Integer id, HttpSession session) {
		Reader reader = (Reader) session.getAttribute("reader");
		Map<String, Object> resMap = new HashMap<String, Object>();
		if (reader == null) {
			resMap.put("flag", 0);
			resMap.put("msg", "No login yet.");
			return resMap;
		}

		// Because && short-circuits, deleteKeyword runs only when the id is in the reader's own
		// list, which is fetched with a null paginator. For example, if id 7 is not among the
		// reader's subscriptions, nothing is deleted and flag 2 is returned.
		boolean state = subscriptionService.getSubscriptionList(reader.getRdid(), null).stream().anyMatch(s -> id.equals(s.getId()))
				&& subscriptionService.deleteKeyword(id);
		if (state) {
			resMap.put("flag", 1);
			resMap.put("msg", "delete successfully.");
		} else {
			resMap.put("flag", 2);
			resMap.put("msg", "Bad service.");
		}
		return resMap;
	}

	/**
	 * Saves a keyword subscription bound from the request parameters for the session reader.
	 */
	@RequestMapping("/keyword/save")
	@ResponseBody
	public Map<String, Object> saveBookListItem(HttpSession session, @ModelAttribute Subscription subscription) {
		Reader reader = (Reader) session.getAttribute("reader");
		Map<String, Object> resMap = new HashMap<String, Object>();
		if (reader == null) {
			resMap.put("flag", 0);
			resMap.put("msg", "No login yet.");
			return resMap;
		}
		// isBlank is true for null, "" and whitespace-only input such as "  ", so all of these get
		// flag 3 before the service is called.
		if (StringUtils.isBlank(subscription.getKeyword())) {
			resMap.put("flag", 3);
			resMap.put("msg", "keyword can not be null.");
			return resMap;
		}

		// The owner is always taken from the session, which replaces any rdid bound from the
		// request.
		subscription.setRdid(reader.getRdid());
		boolean state = subscriptionService.saveKeyword(subscription);
		if (state) {
			resMap.put("flag", 1);
			resMap.put("msg", "delete successfully.");
		} else {
			resMap.put("flag", 2);
			resMap.put("msg", "Bad service.");
		}
		return resMap;
	}
}
