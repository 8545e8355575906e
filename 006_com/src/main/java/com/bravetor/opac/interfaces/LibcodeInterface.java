/*
 * Serves library branch data to views: one endpoint resolves a single branch from its code, the
 * other lists all branches from LibcodeService's cached map.
 */
package com.bravetor.opac.interfaces;

import com.bravetor.opac.service.LibcodeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/api/interface/libcode")
public class LibcodeInterface {
	@Autowired
	public LibcodeService libcodeService;
	
	/**
	 * 馆名称
	 * @return 馆信息
	 */
	@RequestMapping("")
	public ModelAndView getLibcode(@RequestParam String code) {
		ModelAndView mav = new ModelAndView();
		
		mav.addObject("lib",
				libcodeService.getLibcode(code));
		
		return mav;
	}
	
	/**
	 * 馆列表
	 * @return 馆列表
	 */
	@RequestMapping("/libcodeList")
	public ModelAndView getLibcodeList() {
		ModelAndView mav = new ModelAndView();
		mav.addObject("libcodeList",
				libcodeService.getLibcodeMapWithCache());
		
		return mav;
	}
}
