/*
 * Spring MVC handlers under /shelfno that mostly render a view in the shelfno folder. They pass
 * rdid, and for detail also collect, from request parameters into the model unchanged. print
 * instead puts a URL read from system options into its model, and bookdetail redirects to a JSP
 * page.
 */
package com.bravetor.opac.controller.weixin;

import com.bravetor.opac.service.SystemOptionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 查询在架的图书
 *
 */
@Controller
@RequestMapping("/shelfno")
public class WeixinSubscriptionController {
	@Autowired
	private SystemOptionService systemOptionService;

	/**
	 * rdid binds from the request parameter of the same name and is null when that parameter is
	 * absent, in which case the view receives a null rdid.
	 */
	@RequestMapping("/index")
	public ModelAndView index(String rdid){
		ModelAndView modelAndView = new ModelAndView("shelfno/index");
		modelAndView.addObject("rdid",rdid);
		return modelAndView;
	}

	@RequestMapping("/detail")
	public ModelAndView detail(String rdid,String collect){
		ModelAndView modelAndView = new ModelAndView("shelfno/detail");
		modelAndView.addObject("rdid",rdid);
		modelAndView.addObject("collect",collect);
		return modelAndView;
	}

	@RequestMapping("/print")
	public ModelAndView print(){
		ModelAndView modelAndView = new ModelAndView("shelfno/print");
		// The QR code URL is read on every request from the weiXinShelfNoQRcode system option
		// rather than held in the controller.
		modelAndView.addObject("url",systemOptionService.getOptionValue("weiXinShelfNoQRcode"));
		return modelAndView;
	}
	@RequestMapping("/subscription")
	public ModelAndView subscription(String rdid){
		ModelAndView modelAndView = new ModelAndView("shelfno/subscription");
		modelAndView.addObject("rdid",rdid);
		return modelAndView;
	}
	@RequestMapping("/list")
	public ModelAndView list(String rdid){
		ModelAndView modelAndView = new ModelAndView("shelfno/list");
		modelAndView.addObject("rdid",rdid);
		return modelAndView;
	}
	@RequestMapping("/shelies")
	public ModelAndView shelies(String rdid){
		ModelAndView modelAndView = new ModelAndView("shelfno/shelies");
		modelAndView.addObject("rdid",rdid);
		return modelAndView;
	}
	/**
	 * The collect path segment is concatenated into the redirect query string exactly as received,
	 * with no encoding added.
	 */
	@RequestMapping("/bookdetail/{collect}")
	public String bookdetail(@PathVariable String collect){
		return "redirect:/jsp_tiles/bookshow/detail.jsp?collect="+collect;
	}
}
