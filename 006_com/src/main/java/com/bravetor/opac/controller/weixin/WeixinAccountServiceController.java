/*
 * Turns a short-lived token from a chat link into a logged-in mobile session, then sends the
 * browser to the current-loan list. The token is looked up in thirtyMinutesCache, and the cached
 * value is used as a WeChat id to find the bound record. That record's rdid then loads the Reader.
 * If any step finds nothing, the request ends on the mobile login page instead.
 */
package com.bravetor.opac.controller.weixin;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.WeixinReader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.WeixinReaderService;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 微信公众号链接的读者服务页: 回复 "4" 给出的当前借阅链接 (令牌在 thirtyMinutesCache 中对应微信号, 30 分钟有效)
 */
@Controller
@RequestMapping("/weixin/account/service")
public class WeixinAccountServiceController {

	@Autowired
	private CacheManager cacheManager;

	@Autowired
	private WeixinReaderService weixinReaderService;

	@Autowired
	private ReaderService readerService;

	/** 令牌对应的微信号所绑定的读者登录移动版, 转到其当前借阅列表 */
	@RequestMapping("/currentLoanList/{token}")
	public ModelAndView currentLoanList(@PathVariable String token, HttpSession session) {
		// The token is only read here, never evicted, so the same link works again while its cache
		// entry lasts.
		Cache.ValueWrapper weixinId = cacheManager.getCache("thirtyMinutesCache").get(token);
		WeixinReader wxReader = weixinId == null ? null : weixinReaderService.find(String.valueOf(weixinId.get()), false, null);
		Reader reader = wxReader == null ? null : readerService.getReaderByRdid(wxReader.getRdid());
		if (reader == null) {
			ModelAndView mav = new ModelAndView("m/reader/login");
			mav.addObject("message", "链接已失效，请在公众号中重新回复 4 获取");
			mav.addObject("returnUrl", "/m/loan/currentLoanList");
			return mav;
		}
		// The session keeps the reader across the redirect, which arrives as a new request.
		session.setAttribute("mobileReader", reader);
		return new ModelAndView("redirect:/m/loan/currentLoanList");
	}
}
