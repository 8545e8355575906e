/*
 * Serves the reader-space loan pages and book renewal. Every handler takes the logged-in Reader
 * from the session attribute "reader" and calls LoanService with its rdid. The list handlers share
 * one shape. They load the page of loans, add the code-to-label maps only when rows exist and
 * otherwise an i18n message, then add the search form fields. doRenew checks submitted barcodes
 * against the reader's current loans before renewing, and shows the result on the shared message
 * view.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.impl.CommonDataService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

/**
 * 借阅信息controller (读者空间); /loan/* 由 AuthorityFilter 保证 session 中有 "reader"
 */
@Controller
@RequestMapping("/loan")
public class LoanController {

	private static final Logger log = LoggerFactory.getLogger(LoanController.class);

	@Autowired
	public LoanService loanService;

	@Autowired
	public CommonDataService commonDataService;

	@Autowired
	private MessageSourceAccessor messageSourceAccessor;

	/**
	 * 当前借阅图书列表
	 */
	@RequestMapping("/currentLoanList")
	public ModelAndView currentLoanList(@ModelAttribute Paginator paginator,
			@RequestParam(required = false, value = "searchType") String searchType,
			@RequestParam(required = false, value = "searchValue") String searchValue, HttpSession session) {
		// Assumes a Reader is in the session; a missing attribute would throw a
		// NullPointerException here.
		String rdid = ((Reader) session.getAttribute("reader")).getRdid();
		List<Loan> loanList = loanService.getCurrentLoanList(rdid, false, paginator, searchType, searchValue);
		ModelAndView mav = new ModelAndView("current_loan_list");
		// The label maps are loaded only when there are rows to render; an empty page gets the "no
		// loans" message instead.
		if (loanList.size() > 0) {
			commonDataService.processWithModelAndView(mav, "localMap", "pbctypeMap");
			mav.addObject("loanList", loanList);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("loanController.currentLoanList_message"));
		}
		// The due-date comparison values are only added to the current-loan and renewal pages.
		addDates(mav);
		addSearch(mav, searchType, searchValue, "/loan/currentLoanList");
		return mav;
	}

	/**
	 * 历史借阅图书列表
	 */
	@RequestMapping("/historyLoanList")
	public ModelAndView historyLoanList(@ModelAttribute Paginator paginator,
			@RequestParam(required = false, value = "searchType") String searchType,
			@RequestParam(required = false, value = "searchValue") String searchValue, HttpSession session) {
		String rdid = ((Reader) session.getAttribute("reader")).getRdid();
		List<Loan> loanList = loanService.getHistoryLoanList(rdid, false, paginator, searchType, searchValue);
		ModelAndView mav = new ModelAndView("history_loan_list");
		if (loanList.size() > 0) {
			commonDataService.processWithModelAndView(mav, "localMap", "pbctypeMap", "cirtypeMap");
			mav.addObject("loanList", loanList);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("loanController.historyLoanList_message"));
		}
		addSearch(mav, searchType, searchValue, "/loan/historyLoanList");
		return mav;
	}

	/**
	 * 当前借阅期刊
	 */
	@RequestMapping("/currentSpecLoanList")
	public ModelAndView currentSpecLoanList(@ModelAttribute Paginator paginator,
			@RequestParam(required = false, value = "searchType") String searchType,
			@RequestParam(required = false, value = "searchValue") String searchValue, HttpSession session) {
		String rdid = ((Reader) session.getAttribute("reader")).getRdid();
		List<Loan> loanList = loanService.getCurrentSpecLoanList(rdid, true, paginator, searchType, searchValue);
		ModelAndView mav = new ModelAndView("current_spec_loan_list");
		if (loanList.size() > 0) {
			commonDataService.processWithModelAndView(mav, "booktypeMap");
			mav.addObject("loanList", loanList);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("loanController.currentSpecLoanList_message"));
		}
		// The per-year statistic is added whether or not the current page has rows.
		mav.addObject("yearLoanMap", loanService.getSpecLoanStatistic(rdid));
		addSearch(mav, searchType, searchValue, "/loan/currentSpecLoanList");
		return mav;
	}

	/**
	 * 期刊借阅历史
	 */
	@RequestMapping("/historySpecLoanList")
	public ModelAndView historySpecLoanList(@ModelAttribute Paginator paginator,
			@RequestParam(required = false, value = "searchType") String searchType,
			@RequestParam(required = false, value = "searchValue") String searchValue, HttpSession session) {
		String rdid = ((Reader) session.getAttribute("reader")).getRdid();
		List<Loan> loanList = loanService.getHistorySpecLoanList(rdid, true, paginator, searchType, searchValue);
		ModelAndView mav = new ModelAndView("history_spec_loan_list");
		if (loanList.size() > 0) {
			commonDataService.processWithModelAndView(mav, "booktypeMap", "cirtypeMap");
			mav.addObject("loanList", loanList);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("loanController.historySpecLoanList_message"));
		}
		mav.addObject("yearLoanMap", loanService.getSpecLoanStatistic(rdid));
		addSearch(mav, searchType, searchValue, "/loan/historySpecLoanList");
		return mav;
	}

	/**
	 * 图书续借列表
	 */
	@RequestMapping("/renewList")
	public ModelAndView renewList(@ModelAttribute Paginator paginator,
			@RequestParam(required = false, value = "searchType") String searchType,
			@RequestParam(required = false, value = "searchValue") String searchValue, HttpSession session) {
		Reader reader = (Reader) session.getAttribute("reader");
		List<Loan> loanList = loanService.getCurrentLoanList(reader.getRdid(), true, paginator, searchType, searchValue);
		ModelAndView mav = new ModelAndView("renew_list");
		if (loanList.size() > 0) {
			commonDataService.processWithModelAndView(mav, "pbctypeMap", "localMap");
			mav.addObject("loanList", loanList);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("loanController.renewList_message"));
		}
		addDates(mav);
		// furl is rendered on the page and posted back to doRenew, so the result page links back
		// to this list.
		mav.addObject("furl", "/loan/renewList");
		addSearch(mav, searchType, searchValue, "/loan/renewList");
		return mav;
	}

	/**
	 * 图书续借: barcodeList 为选中的条码; renewAll=all 续借全部当前借阅
	 */
	@RequestMapping("/doRenew")
	public ModelAndView doRenew(@ModelAttribute Loan loan, HttpSession session,
			@RequestParam(required = false, value = "furl") String furl, HttpServletRequest request) {
		Reader reader = (Reader) session.getAttribute("reader");
		// Sets the client IP on the session's Reader object itself before the renewal uses it.
		reader.setRdHostIp(ClientVisitUtils.getRemortIP(request));
		List<String> messages = new ArrayList<String>();
		List<String> ownList = new ArrayList<String>();
		// Builds the list of barcodes the reader currently holds, using a fresh Paginator with its
		// default settings.
		for (Loan loanItem : loanService.getCurrentLoanList(reader.getRdid(), false, new Paginator(), null, null)) {
			ownList.add(loanItem.getHolding().getBarcode());
		}
		List<String> barcodeList = "all".equals(request.getParameter("renewAll")) ? ownList : loan.getBarcodeList();
		// This is an identity check: when renewAll=all the list is ownList itself and needs no
		// filtering. Example: own [A,B] and submitted [B,C] give a failure message for C, leaving
		// [B] to renew.
		if (barcodeList != null && barcodeList != ownList) {
			// only the reader's own current loans go to the renewal, the rest get a message
			for (String barcode : barcodeList) {
				if (!ownList.contains(barcode)) {
					messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewFail_barcode", new Object[] {barcode}));
				}
			}
			// Mutates the list bound from the request, so only held barcodes reach
			// renewBookByBarcode.
			barcodeList.retainAll(ownList);
		}
		if (barcodeList != null && barcodeList.size() > 0) {
			// The service appends its own per-item messages to the same list; the boolean is only
			// logged.
			boolean renewed = loanService.renewBookByBarcode(barcodeList, reader, messages);
			log.info("renew {} for {}: {}", barcodeList, reader.getRdid(), renewed);
		}
		ModelAndView mav = new ModelAndView("message");
		// Any message, including a rejected barcode, replaces the generic success text. If nothing
		// was selected and there are no messages, the page shows neither.
		if (messages.size() != 0) {
			mav.addObject("messages", messages);
		} else if (barcodeList != null && barcodeList.size() > 0) {
			mav.addObject("message", messageSourceAccessor.getMessage("loanController.doRenew_message"));
		}
		// The default back link includes the context path, while a supplied furl is used as given.
		mav.addObject("furl", furl == null ? request.getContextPath() + "/loan/renewList" : furl);
		return mav;
	}

	/**
	 * 提示信息页; PreventDuplicateSubmissionInterceptor 把 messages/furl 放在 request 中转发到这里
	 */
	@RequestMapping("/gotoMessage")
	public ModelAndView gotoMessage() {
		return new ModelAndView("message");
	}

	private void addDates(ModelAndView mav) {
		// remindDate is three days from now, alongside nowDate, for the view to compare against
		// due dates.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 3);
		mav.addObject("remindDate", calendar.getTime());
		mav.addObject("nowDate", new Date());
	}

	/**
	 * Echoes the search inputs and the form target so the list page can refill its search form.
	 */
	private void addSearch(ModelAndView mav, String searchType, String searchValue, String formPostUrl) {
		mav.addObject("searchType", searchType);
		mav.addObject("searchValue", searchValue);
		mav.addObject("formPostUrl", formPostUrl);
	}
}
