/*
 * Serves activity pages and JSON about activity kinds. The detail routes render one activity into
 * the activity_detail view, either from published activities only or, for preview, by id alone.
 * The list page loads all kinds, falls back to the first kind when none is chosen, and shows that
 * kind's page of activities. The two JSON endpoints return all kinds, and a fixed first page of
 * activities for one kind, as fastjson strings.
 */
package com.bravetor.opac.controller;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.PageInfo;
import com.bravetor.opac.domain.Activity;
import com.bravetor.opac.domain.ActivityKind;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.service.ActivityKindService;
import com.bravetor.opac.service.ActivityService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/activity")
public class ActivityController {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private ActivityKindService activityKindService;

	@Autowired
	private ActivityService activityService;

	/**
	 * 根据id 获取已发布活动详情
	 */
	@RequestMapping("/detail/{id}")
	public ModelAndView getPublishedDetail(@PathVariable("id") Integer id) {
		ModelAndView mav = new ModelAndView("activity_detail");
		// Both detail routes share the activity_detail view and the msg model key; only the
		// service lookup differs.
		Activity activity = activityService.getPublishedById(id);
		mav.addObject("msg", activity);
		return mav;
	}

	/**
	 * 活动发布详情页预览
	 */
	@RequestMapping("/preview/detail/{id}")
	public ModelAndView getDetail(@PathVariable("id") Integer id) {
		ModelAndView mav = new ModelAndView("activity_detail");
		Activity activity = activityService.getById(id);
		mav.addObject("msg", activity);
		return mav;
	}

	/**
	 * 查询指定活动类型下的全部活动列表
	 * 默认按照第一个类型展示
	 * @param paginator
	 * @param kindId    活动类型id
	 */
	@RequestMapping("/list")
	public ModelAndView getList(@ModelAttribute Paginator paginator,
			@RequestParam(required = false, value = "kindId") Integer kindId) {
		ModelAndView mav = new ModelAndView("activity_list");
		List<ActivityKind> kindList = activityKindService.getAll();
		mav.addObject("kindList", kindList);
		// When there are no kinds and no kindId, kindId stays null and is passed to the service as
		// is.
		if (kindList.size() > 0 && kindId == null) {
			kindId = kindList.get(0).getId();
		}
		mav.addObject("kindId", kindId);

		PageInfo pageInfo = activityService.getByKindId(paginator, kindId);
		List<Activity> list = pageInfo.getList();
		// PageHelper's total is a long and is narrowed to int for paginator.init.
		paginator.init((int) pageInfo.getTotal());
		mav.addObject("activityList", list);
		return mav;
	}

	/**
	 * 获取活动类型列表
	 * @return JSON的活动类型列表
	 */
	@RequestMapping(value = "/getActivityKind", method = RequestMethod.GET, produces = "application/json;charset=UTF-8;")
	@ResponseBody
	public String getActivityKind() {
		List<ActivityKind> kindList = activityKindService.getAll();
		return JSON.toJSONString(kindList);
	}

	/**
	 * 分类获取活动列表，json
	 * @param kindId 活动类型id
	 * @return json的活动列表
	 */
	@RequestMapping(value = "/getByKindId", method = RequestMethod.GET, produces = "application/json;charset=UTF-8;")
	@ResponseBody
	public String getByKindId(@RequestParam("kindId")Integer kindId) {
		// Uses a fixed new Paginator(1, 5) rather than any paging values from the request.
		PageInfo pageInfo =activityService.getByKindId(new Paginator(1, 5), kindId);
		List<Activity> list = pageInfo.getList();
		return JSON.toJSONString(list);
	}


}
