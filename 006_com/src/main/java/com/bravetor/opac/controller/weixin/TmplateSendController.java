/*
 * Spring MVC controller whose two GET handlers each return a fixed view name under m/alipay with
 * no model data. The three injected services are public fields that Spring fills in.
 */
package com.bravetor.opac.controller.weixin;

import com.bravetor.opac.dao.PublicNoticeDAO;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinReaderService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class TmplateSendController {
	private final Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
	public SystemOptionService systemOptionService;

	@Autowired
	public WeixinReaderService weixinReaderService;

	@Autowired
	public PublicNoticeDAO publicNoticeDao;

	/**
	 * Maps only GET /alipay/menu to the alipayMenu view. Other HTTP methods on this path are not
	 * matched by this mapping.
	 */
	@RequestMapping(value = "/alipay/menu", method = RequestMethod.GET )
	public ModelAndView alipayMenu() {
		return new ModelAndView("m/alipay/alipayMenu");
	}
	
	@RequestMapping(value = "/alipay/ebook", method = RequestMethod.GET )
	public ModelAndView ebook() {
		return new ModelAndView("m/alipay/ebook");
	}
	
	
}
