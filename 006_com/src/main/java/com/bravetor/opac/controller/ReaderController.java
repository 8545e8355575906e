/*
 * Handles reader login and the reader-space pages that read or change the logged-in reader.
 * doLogin puts a Reader into the session attribute "reader". The other handlers start from that
 * attribute, and most reload the reader from ReaderService by rdid rather than trusting the
 * session copy. Pages that change data return the shared message view through message(), with a
 * back link.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.VisitLogUtils;
import com.bravetor.opac.domain.LoanRule;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ReaderPrivilege;
import com.bravetor.opac.domain.Score;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.CommonDataService;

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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 读者登录与读者空间 (网页版)
 */
@Controller
@RequestMapping("/reader")
public class ReaderController {

	private static final Logger log = LoggerFactory.getLogger(ReaderController.class);

	/**
	 * Visit-type code passed to VisitLogUtils.createVisitDetail on each successful login.
	 */
	private static final String VISIT_TYPE = "101";

	@Autowired
	public ReaderService readerService;

	@Autowired
	public LoanService loanService;

	@Autowired
	public SystemOptionService systemOptionService;

	@Autowired
	public LibcodeService libcodeService;

	@Autowired
	public CommonDataService commonDataService;

	@Autowired
	private MessageSourceAccessor messageSourceAccessor;

	/**
	 * 登录页面; 已登录时直接进入读者空间
	 */
	@RequestMapping({"/login", "/login_new"})
	public ModelAndView login(@RequestParam(value = "returnUrl", required = false) String returnUrl, HttpSession session) {
		if (session.getAttribute("reader") != null) {
			// Redirects to returnUrl only when CommonUtils.isLocalUrl accepts it; otherwise it
			// falls back to the reader space.
			return new ModelAndView("redirect:" + (CommonUtils.isLocalUrl(returnUrl) ? returnUrl : "/reader/space"));
		}
		ModelAndView mav = new ModelAndView("reader_login");
		// returnUrl is encoded before being written back into the login form.
		mav.addObject("returnUrl", CommonUtils.xssEncode(returnUrl));
		return mav;
	}

	/**
	 * 执行登录: rdid 为证号, rdPasswd 为密码; 成功后回到 returnUrl 或读者空间
	 */
	@RequestMapping("/doLogin")
	public ModelAndView doLogin(@RequestParam(value = "returnUrl", required = false) String returnUrl,
			@ModelAttribute Reader reader, HttpServletRequest request) {
		if (StringUtils.isBlank(reader.getRdid())) {
			// OPAC 2 登录表单 (/websearch/WebLogin?cmdACT=rdLOGIN_new 转发过来) 的字段名
			reader.setRdid(StringUtils.trimToEmpty(request.getParameter("loginid")));
			reader.setRdPasswd(StringUtils.trimToEmpty(request.getParameter("passwd")));
		}
		List<String> messages = new ArrayList<String>();
		ModelAndView mav = new ModelAndView();
		// A blank rdid skips the service call and falls straight to the failure branch.
		if (StringUtils.isNotBlank(reader.getRdid()) && readerService.login(reader, messages, false)) {
			// Replaces the form-bound Reader with the stored record, so the session never holds
			// the submitted password object.
			reader = readerService.getReader(reader);
			reader.setRdHostIp(ClientVisitUtils.getRemortIP(request));
			request.getSession().setAttribute("reader", reader);
			// The same local-URL check as in login guards the post-login redirect.
			mav.setViewName("redirect:" + (CommonUtils.isLocalUrl(returnUrl) ? returnUrl : "/reader/space"));
			VisitLogUtils.createVisitDetail(request, reader, VISIT_TYPE);
		} else {
			// A forward reuses the same request, so returnUrl and the submitted fields stay
			// available to the login page.
			mav.setViewName("forward:/reader/login");
			if (messages.size() != 0) {
				mav.addObject("messages", messages);
			} else {
				// The generic text is used only when the service gave no specific reason.
				mav.addObject("message", messageSourceAccessor.getMessage("reader.rdidOrPasswordWrong"));
			}
		}
		return mav;
	}

	/**
	 * 读者空间首页
	 */
	@RequestMapping("/space")
	public ModelAndView space(HttpSession session) {
		Reader reader = (Reader) session.getAttribute("reader");
		ModelAndView mav = new ModelAndView("spaceNew");
		mav.addObject("reader", reader);
		mav.addObject("currentLoanCount", loanService.getCurrentLoanCount(reader.getRdid()));
		// Counts overdue loans by loading the whole overdue list and taking its size.
		mav.addObject("overdueLoanCount", loanService.getOverdueLoanList(reader.getRdid()).size());
		mav.addObject("glc", systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"));
		return mav;
	}

	/**
	 * 读者信息 (ReaderSensitiveInfoInterceptor 按 glc 屏蔽模型中 reader 的敏感信息)
	 */
	@RequestMapping("/getReaderInfo")
	public ModelAndView getReaderInfo(HttpSession session) {
		Reader sessionReader = (Reader) session.getAttribute("reader");
		// Reloads from the service so the page shows current data rather than the session snapshot
		// from login.
		Reader reader = readerService.getReaderByRdid(sessionReader.getRdid());
		ModelAndView mav = new ModelAndView("reader_info");
		mav.addObject("reader", reader);
		mav.addObject("glc", systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"));
		mav.addObject("canEdit", readerService.isReaderCanEditInfo(reader.getRdid(), reader.getRdType()));
		return mav;
	}

	/**
	 * 完善读者信息页面 (ImproveInfomationFilter 转发, AuthorityFilter 重定向到这里); 提交到 /reader/updateReader
	 */
	@RequestMapping({"/improveInformation", "/improveAndPerfectRdInfo"})
	public ModelAndView improveInformation(HttpSession session) {
		Reader sessionReader = (Reader) session.getAttribute("reader");
		ModelAndView mav = new ModelAndView("reader_improve_info");
		mav.addObject("reader", readerService.getReaderByRdid(sessionReader.getRdid()));
		mav.addObject("glc", systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"));
		return mav;
	}

	/**
	 * 修改读者信息 (证号取自 session, 不取自表单)
	 */
	@RequestMapping("/updateReader")
	public ModelAndView updateReader(@ModelAttribute Reader reader, HttpSession session) {
		Reader sessionReader = (Reader) session.getAttribute("reader");
		// Overwrites any rdid in the form, so a reader can only update their own record.
		reader.setRdid(sessionReader.getRdid());
		List<String> messages = new ArrayList<String>();
		if (readerService.updateReader4MySpace(reader, messages)) {
			// The session copy is refreshed only on success, carrying over the IP recorded at
			// login, which the reloaded record does not hold.
			Reader fresh = readerService.getReaderByRdid(sessionReader.getRdid());
			fresh.setRdHostIp(sessionReader.getRdHostIp());
			session.setAttribute("reader", fresh);
		}
		return message(messages, "/reader/getReaderInfo");
	}

	/**
	 * 修改密码
	 */
	@RequestMapping("/updatePassword")
	public ModelAndView updatePassword(@RequestParam("oldPasswd") String oldPasswd,
			@RequestParam("newPasswd") String newPasswd, HttpSession session) {
		Reader reader = (Reader) session.getAttribute("reader");
		List<String> messages = new ArrayList<String>();
		// The outcome is reported only through the messages the service adds; there is no return
		// value to branch on.
		readerService.updateReaderPasswd(reader.getRdid(), oldPasswd, newPasswd, messages);
		return message(messages, "/reader/getReaderInfo");
	}

	/**
	 * 读者证挂失
	 */
	@RequestMapping("/reportLoss")
	public ModelAndView reportLoss(HttpSession session) {
		Reader reader = readerService.getReaderByRdid(((Reader) session.getAttribute("reader")).getRdid());
		List<String> messages = new ArrayList<String>();
		boolean reportedLost = readerService.reportLoss(reader, messages);
		// The fixed success or failure text is appended after any messages the service added.
		messages.add(messageSourceAccessor.getMessage(reportedLost ? "reader.reportLossSuccess" : "reader.reportLossFail"));
		return message(messages, "/reader/space");
	}

	/**
	 * 积分记录
	 */
	@RequestMapping("/listIntegralLog")
	public ModelAndView listIntegralLog(@ModelAttribute Paginator paginator, HttpSession session) {
		Reader reader = (Reader) session.getAttribute("reader");
		// Passes the session rdid as the filter; the other criteria are left null.
		List<Score> scoreList = readerService.getIntegralLog(null, false, paginator, reader.getRdid(), null);
		ModelAndView mav = new ModelAndView("reader_integral_log");
		mav.addObject("scoreList", scoreList);
		return mav;
	}

	/**
	 * 读者借阅权限
	 */
	@RequestMapping({"/readerPrivilegeList", "/readerPrivilegeList/{rdid}"})
	public ModelAndView readerPrivilegeList(@ModelAttribute Paginator paginator,
			@RequestParam(required = false, value = "searchType") String searchType,
			@RequestParam(required = false, value = "searchValue") String searchValue, HttpSession session) {
		Reader reader = (Reader) session.getAttribute("reader");
		// Uses the session Reader; the optional {rdid} path segment is not bound to any parameter.
		List<ReaderPrivilege> privilegeList = readerService.getReaderPrivilege(reader, true, paginator, searchType, searchValue);
		ModelAndView mav = new ModelAndView("reader_privilege_list");
		commonDataService.processWithModelAndView(mav, "libcodeMap", "localMap", "pbctypeMap");
		mav.addObject("privilegeList", privilegeList);
		mav.addObject("searchType", searchType);
		mav.addObject("searchValue", searchValue);
		return mav;
	}

	/**
	 * 借阅规则 (权限列表中点击规则号)
	 */
	@RequestMapping("/getLoanRule/{ruleNo}")
	@ResponseBody
	public LoanRule getLoanRule(@PathVariable("ruleNo") String ruleNo) {
		return readerService.getLoanRule(ruleNo);
	}

	/**
	 * 消息推送订阅设置
	 */
	@RequestMapping("/setReceiveMessageNotifies")
	@ResponseBody
	public String setReceiveMessageNotifies(@RequestParam("register") String register,
			@RequestParam("value") String value, HttpSession session) {
		return readerService.setReceiveMessageNotifies((Reader) session.getAttribute("reader"), register, value);
	}

	@RequestMapping("/getReceiveMessageNotifies")
	@ResponseBody
	public List<Map<String, String>> getReceiveMessageNotifies(HttpSession session) {
		return readerService.getReceiveMessageNotifies((Reader) session.getAttribute("reader"));
	}

	/**
	 * 读者注册页面 (/websearch/WebReader?cmdACT=readerRegister 重定向到这里)
	 */
	@RequestMapping("/register")
	public ModelAndView register() {
		ModelAndView mav = new ModelAndView("reader_register");
		mav.addObject("rctypeList", readerService.getPRcTypeList());
		mav.addObject("libcodes", libcodeService.getLibcodeSimpleInfoList());
		return mav;
	}

	/**
	 * 读者资料是否缺项 (AuthorityFilter 通过反射调用: 手机号、证件号、地址任一为空即为缺项)
	 */
	private boolean hasNullInfo(Reader reader) {
		return StringUtils.isBlank(reader.getRdLoginId()) || StringUtils.isBlank(reader.getRdCertify())
				|| StringUtils.isBlank(reader.getRdAddress());
	}

	/**
	 * Shared result page: the message list plus a back link given as an in-app path.
	 */
	private ModelAndView message(List<String> messages, String furl) {
		ModelAndView mav = new ModelAndView("message");
		mav.addObject("messages", messages);
		mav.addObject("furl", furl);
		return mav;
	}
}
