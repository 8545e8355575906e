/*
 * Serves paged views of resource messages, one category per handler. Each handler fills a
 * ResourceMsgShowPageDto, lets ResourceMsgShowService return a MyBatis-Plus Page, and passes its
 * records and total to the view. Both bind the Paginator from request parameters, give it the
 * total, and add it to the model only when records exist. Otherwise a "no relevant record" message
 * is shown.
 */
package com.bravetor.opac.controller;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.dto.ResourceMsgShowPageDto;
import com.bravetor.opac.domain.vo.ResourceMsgShowVo;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.ResourceMsgShowService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

/**
 * 资源信息展示
 */
@RestController
@RequestMapping("/resourceMsgShow")
public class ResMsgShowController {
	@Autowired LibcodeService libcodeService;
	@Autowired ResourceMsgShowService resourceMsgShowService;
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;

	@RequestMapping("/resource/list")
	public ModelAndView digitalSourceList(Paginator paginator) {
		ModelAndView mav = new ModelAndView("search/resourceLibraryList");
		ResourceMsgShowPageDto dto = new ResourceMsgShowPageDto();

		// The int page number is turned into a long by way of its string form.
		dto.setPage(Long.parseLong(paginator.getPage()+""));
		// The resource list always asks for 9 records per page, whatever rows the request carried,
		// while the news list below uses the paginator's rows.
		dto.setLimit((long)9);
		dto.setCategor("资源库");
		Page<ResourceMsgShowVo> page = resourceMsgShowService.page(dto);
		List<ResourceMsgShowVo> list = page.getRecords();
		// The long total is cast to int for Paginator.init.
		paginator.init((int) page.getTotal());
		if (list != null && list.size() > 0) {
			mav.addObject("list", list);
			mav.addObject("paginator", paginator);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("reservation.noRelevantRecord"));
		}
		return mav;
	}

	@RequestMapping("/dynamicNews/list")
	public ModelAndView dynamicNewsList(Paginator paginator) {
		ModelAndView mav = new ModelAndView("search/dynamicNewsLibrary");
		ResourceMsgShowPageDto dto = new ResourceMsgShowPageDto();

		dto.setPage(Long.parseLong(paginator.getPage()+""));
		dto.setLimit(Long.parseLong(paginator.getRows()+""));
		dto.setCategor("本馆动态");
		Page<ResourceMsgShowVo> page = resourceMsgShowService.page(dto);
		List<ResourceMsgShowVo> list = page.getRecords();
		paginator.init((int) page.getTotal());
		if (list != null && list.size() > 0) {
			mav.addObject("list", list);
			mav.addObject("paginator", paginator);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("reservation.noRelevantRecord"));
		}
		return mav;
	}
}
