/*
 * Handles mobile reader login and the reader-space pages. doLogin accepts either a card number and
 * password checked by ReaderService, or a password-less link whose encrypted card number and
 * library code pass decryptLinkRdid. On success the reader is stored in the session under
 * mobileReader, and the remaining handlers take the card number from there. Profile and password
 * changes end on the shared m/message page built by message.
 */
package com.bravetor.opac.controller.mobile;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.Des;
import com.bravetor.opac.common.VisitLogUtils;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.Score;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 移动版读者登录与读者空间; 读者保存在 session 的 "mobileReader" 中
 */
@Controller
@RequestMapping("/m/reader")
public class MobileReaderController {

	private static final Logger log = LoggerFactory.getLogger(MobileReaderController.class);

	/**
	 * Recorded by VisitLogUtils for each successful mobile login.
	 */
	private static final String VISIT_TYPE = "101";

	/** 微信推送链接中馆代码的 DES 密钥 (与 PushBookBeforeDueMsgWeiXinJob 加密时一致); 设了系统参数 pushLinkDesKey 时用它 */
	private static final String LIBCODE_LINK_KEY = "376B4A409E5789CE";

	@Autowired
	private ReaderService readerService;

	@Autowired
	private LoanService loanService;

	@Autowired
	private SystemOptionService systemOptionService;

	@Autowired
	private MessageSourceAccessor messageSourceAccessor;

	/**
	 * 登录页面; 已登录时直接进入 returnUrl 或读者空间
	 */
	@RequestMapping("/login")
	public ModelAndView login(@RequestParam(value = "returnUrl", required = false) String returnUrl,
			@RequestParam(value = "view", required = false) String view, HttpSession session) {
		// A logged-in reader is redirected away unless view is action. returnUrl is followed only
		// when CommonUtils.isLocalUrl accepts it; otherwise the reader space is used.
		if (session.getAttribute("mobileReader") != null && !"action".equals(view)) {
			return new ModelAndView("redirect:" + (CommonUtils.isLocalUrl(returnUrl) ? returnUrl : "/m/reader/space"));
		}
		ModelAndView mav = new ModelAndView("m/reader/login");
		mav.addObject("returnUrl", CommonUtils.xssEncode(returnUrl));
		mav.addObject("view", CommonUtils.xssEncode(view));
		return mav;
	}

	/**
	 * 执行登录. 两种方式:
	 * 1. 表单: rdid + rdPasswd;
	 * 2. 微信推送消息中的链接: rdid、libcode 均为加密串 (无密码), 馆代码解密后须为本馆代码.
	 */
	@RequestMapping("/doLogin")
	public ModelAndView doLogin(@RequestParam(value = "returnUrl", required = false) String returnUrl,
			@RequestParam(value = "libcode", required = false) String libcode,
			@ModelAttribute Reader reader, HttpServletRequest request) {
		List<String> messages = new ArrayList<String>();
		Reader loginReader = null;
		// The link route is taken only when libcode is present and the password is blank. A
		// request with both goes the form route, where libcode is ignored.
		if (StringUtils.isNotBlank(libcode) && StringUtils.isBlank(reader.getRdPasswd())) {
			String rdid = decryptLinkRdid(reader.getRdid(), libcode);
			// A null card number, from a bad link or one for another library, leaves loginReader
			// null and ends in the generic error.
			if (rdid != null) {
				loginReader = readerService.getReaderByRdid(rdid);
			}
		} else if (StringUtils.isNotBlank(reader.getRdid()) && readerService.login(reader, messages, false)) {
			loginReader = readerService.getReader(reader);
		}
		ModelAndView mav = new ModelAndView();
		if (loginReader != null) {
			// The client IP is stored on the reader before it goes into the session.
			loginReader.setRdHostIp(ClientVisitUtils.getRemortIP(request));
			request.getSession().setAttribute("mobileReader", loginReader);
			mav.setViewName("redirect:" + (CommonUtils.isLocalUrl(returnUrl) ? returnUrl : "/m/reader/space"));
			VisitLogUtils.createVisitDetail(request, loginReader, VISIT_TYPE);
		} else {
			// A forward keeps the request parameters, so the login handler sees returnUrl and view
			// again.
			mav.setViewName("forward:/m/reader/login");
			// Service messages take precedence. With none, as after a failed link login, the
			// generic wrong-card-or-password text is shown.
			if (messages.size() != 0) {
				mav.addObject("messages", messages);
			} else {
				mav.addObject("message", messageSourceAccessor.getMessage("reader.rdidOrPasswordWrong"));
			}
		}
		return mav;
	}

	/**
	 * 读者空间
	 */
	@RequestMapping("/space")
	public ModelAndView space(HttpSession session) {
		Reader reader = (Reader) session.getAttribute("mobileReader");
		ModelAndView mav = new ModelAndView("m/reader/space");
		mav.addObject("reader", reader);
		// Loan counts are fetched fresh on each visit; the session reader only supplies the card
		// number.
		mav.addObject("currentLoanCount", loanService.getCurrentLoanCount(reader.getRdid()));
		mav.addObject("overdueLoanCount", loanService.getOverdueLoanList(reader.getRdid()).size());
		mav.addObject("glc", systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"));
		return mav;
	}

	/**
	 * 读者信息
	 */
	@RequestMapping("/getReaderInfo")
	public ModelAndView getReaderInfo(HttpSession session) {
		Reader sessionReader = (Reader) session.getAttribute("mobileReader");
		// Reloads the reader from the service, so the page shows current data rather than the
		// session snapshot.
		Reader reader = readerService.getReaderByRdid(sessionReader.getRdid());
		ModelAndView mav = new ModelAndView("m/reader/reader_info");
		mav.addObject("reader", reader);
		mav.addObject("glc", systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"));
		mav.addObject("canEdit", readerService.isReaderCanEditInfo(reader.getRdid(), reader.getRdType()));
		return mav;
	}

	/**
	 * 修改读者信息 (证号取自 session)
	 */
	@RequestMapping("/updateReader")
	public ModelAndView updateReader(@ModelAttribute Reader reader, HttpSession session) {
		Reader sessionReader = (Reader) session.getAttribute("mobileReader");
		// Any card number in the submitted form is replaced by the session reader's, so the update
		// always targets the logged-in reader.
		reader.setRdid(sessionReader.getRdid());
		List<String> messages = new ArrayList<String>();
		// After a successful update the session copy is replaced by a fresh load, carrying over
		// the IP recorded at login.
		if (readerService.updateReader4MySpace(reader, messages)) {
			Reader fresh = readerService.getReaderByRdid(sessionReader.getRdid());
			fresh.setRdHostIp(sessionReader.getRdHostIp());
			session.setAttribute("mobileReader", fresh);
		}
		return message(messages, "/m/reader/getReaderInfo");
	}

	/**
	 * 修改密码
	 */
	@RequestMapping("/updatePassword")
	public ModelAndView updatePassword(@RequestParam("oldPasswd") String oldPasswd,
			@RequestParam("newPasswd") String newPasswd, HttpSession session) {
		Reader reader = (Reader) session.getAttribute("mobileReader");
		List<String> messages = new ArrayList<String>();
		// The outcome is reported only through messages, and the session reader is left unchanged.
		readerService.updateReaderPasswd(reader.getRdid(), oldPasswd, newPasswd, messages);
		return message(messages, "/m/reader/space");
	}

	/**
	 * 积分记录
	 */
	@RequestMapping("/listIntegralLog")
	public ModelAndView listIntegralLog(@ModelAttribute Paginator paginator, HttpSession session) {
		Reader reader = (Reader) session.getAttribute("mobileReader");
		List<Score> scoreList = readerService.getIntegralLog(null, false, paginator, reader.getRdid(), null);
		ModelAndView mav = new ModelAndView("m/reader/integral_log");
		mav.addObject("scoreList", scoreList);
		return mav;
	}

	@RequestMapping("/setReceiveMessageNotifies")
	@ResponseBody
	public String setReceiveMessageNotifies(@RequestParam("register") String register,
			@RequestParam("value") String value, HttpSession session) {
		return readerService.setReceiveMessageNotifies((Reader) session.getAttribute("mobileReader"), register, value);
	}

	@RequestMapping("/getReceiveMessageNotifies")
	@ResponseBody
	public List<Map<String, String>> getReceiveMessageNotifies(HttpSession session) {
		return readerService.getReceiveMessageNotifies((Reader) session.getAttribute("mobileReader"));
	}

	/**
	 * 解开推送链接中的证号: 馆代码 (密钥 LIBCODE_LINK_KEY) 须等于 GLOBAL_LIBRARY_CODE,
	 * 证号的密钥为馆代码补 0 截取 8 位后重复一次; 设了系统参数 pushLinkDesKey 时两者都用它. 链接不对时返回 null.
	 */
	private String decryptLinkRdid(String encryptedRdid, String encryptedLibcode) {
		// A blank encrypted card number returns null before any option is read.
		if (StringUtils.isBlank(encryptedRdid)) {
			return null;
		}
		String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		// Example: library code ABC becomes ABC00000, and the card-number key becomes
		// ABC00000ABC00000.
		String glc = (globalLibraryCode + "00000000").substring(0, 8);
		String linkKey = systemOptionService.getOptionValue("pushLinkDesKey");
		glc = StringUtils.defaultIfBlank(linkKey, glc + glc);
		try {
			// The library code must decrypt to exactly GLOBAL_LIBRARY_CODE before the card number
			// is decrypted at all.
			if (!globalLibraryCode.equals(decryptLinkParam(StringUtils.defaultIfBlank(linkKey, LIBCODE_LINK_KEY), encryptedLibcode))) {
				return null;
			}
			return decryptLinkParam(glc, encryptedRdid);
		} catch (Exception e) {
			log.info("invalid login link: {}", e.getMessage());
			return null;
		}
	}

	private static String decryptLinkParam(String key, String hex) throws Exception {
		// Des.hexToBytes turns the text into bytes, which are read as a UTF-8 Base64 string. That
		// string is decoded and passed to Des.decrypt with key, and the plaintext is read as
		// UTF-8.
		String base64 = new String(Des.hexToBytes(hex.toCharArray()), StandardCharsets.UTF_8);
		return new String(Des.decrypt(key, java.util.Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	/**
	 * Shared result page: furl is passed to the m/message view together with the messages.
	 */
	private ModelAndView message(List<String> messages, String furl) {
		ModelAndView mav = new ModelAndView("m/message");
		mav.addObject("messages", messages);
		mav.addObject("furl", furl);
		return mav;
	}
}
