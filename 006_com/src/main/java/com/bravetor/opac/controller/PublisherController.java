/*
 * Returns publisher names as JSON strings under /publisher. The names come from PublisherService
 * and are serialized with fastjson, with a UTF-8 JSON content type.
 */
package com.bravetor.opac.controller;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.PageInfo;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Publisher;
import com.bravetor.opac.service.PublisherService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/publisher")
public class PublisherController {

	@Autowired
	private PublisherService publisherService;

	/**
	 * Queries publishers matching the name parameter with a fixed Paginator(1, 10), so only that
	 * single page is fetched. Each Publisher is reduced to its name. A null or empty page list
	 * produces "[]".
	 */
	@RequestMapping(value = "/getPublishers", method = RequestMethod.GET, produces = "application/json;charset=UTF-8;")
	@ResponseBody
	public String getPublishers(@RequestParam("name") String name) {
		PageInfo pageInfo = publisherService.getByNameDim(name,new Paginator(1,10));
		List<Publisher> list = pageInfo.getList();
		List<String> publishers = new ArrayList<>();
		if(list != null && list.size() > 0){
			for(Publisher publisher : list){
				publishers.add(publisher.getName());
			}
		}
		return JSON.toJSONString(publishers);
	}

	/**
	 * Serializes the service's full name list as-is, with no paging.
	 */
	@RequestMapping(value = "/getAll", method = RequestMethod.GET, produces = "application/json;charset=UTF-8;")
	@ResponseBody
	public String getAllName() {
		List<String> publishers = publisherService.getAllName();
		return JSON.toJSONString(publishers);
	}
}
