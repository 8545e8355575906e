/*
 * Exposes current-content data (时新内容) as JSON under /currentContentWithoutLog, passing each
 * request straight to CurrentContentService. The controller keeps no state beyond that
 * setter-injected service.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.domain.CurrentContent;
import com.bravetor.opac.domain.RSSData;
import com.bravetor.opac.service.CurrentContentService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 时新内容相关json接口
 * 
 */
@Controller
@RequestMapping(value="/currentContentWithoutLog")
public class JsonCurrentContentController {
	private CurrentContentService currentContentService;
	
	@Autowired
	public void setCurrentContentService(CurrentContentService currentContentService) {
		this.currentContentService = currentContentService;
	}

	@RequestMapping(value="/currentContentList/json")
	@ResponseBody
	public List<CurrentContent> getCurrentContentList (@RequestParam(required=false, value="parentId") Integer parentId) {
		
		// A missing parentId becomes 0, so the service always receives a primitive int.
		if (parentId == null) {
			parentId = 0;
		}
		
		return currentContentService.getCurrentContentList(parentId.intValue());
	}
	
	@RequestMapping(value="/currentContentMap/json")
	@ResponseBody
	public Map<Integer, String> getCurrentContentMap () {
		 return currentContentService.getCurrentContentMap();
	}
	
	@RequestMapping(value="/getCurrentContentById/json")
	@ResponseBody
	public CurrentContent getCurrentContentById (@RequestParam(required=true, value="id") Integer id) {
		
		// id is required, so Spring rejects a request without it before this method runs.
		return  currentContentService.getCurrentContentById(id);
	}
	
	@RequestMapping(value = "/getRSSData/json")
	@ResponseBody
	public List<RSSData> getRSSData(@RequestParam(required = true, value = "requestUrl") String url) {

		// The requestUrl value is handed to the service unchanged.
		return currentContentService.getRSSData(url);
	}
		
	@RequestMapping(value="/maxId")
	@ResponseBody
	public int getCurrentContentMaxId() {
		// The int is written as the response body because of @ResponseBody.
		return currentContentService.getCurrentContentMaxId();
	}
}
