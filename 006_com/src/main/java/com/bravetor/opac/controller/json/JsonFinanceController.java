/*
 * Serves a logged-in reader's payment records and the map of payment types as JSON. The reader id
 * comes from the "reader" session attribute, so these endpoints depend on a session that is set up
 * elsewhere. The type map is fetched by letting CommonDataService fill a temporary ModelAndView
 * under the key finInfoMap.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.domain.Finance;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.FinanceService;
import com.bravetor.opac.service.impl.CommonDataService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/finance")
public class JsonFinanceController {

	@Autowired
	public FinanceService financeService;
	
	@Autowired
	public CommonDataService commonDataService;

	/**
	 * 查询读者缴费记录列表
	 */
	@RequestMapping(value = "/financeList/json")
	public @ResponseBody
	List<Finance> getFinanceHistoryListInJson(
			@ModelAttribute Paginator paginator, HttpSession session) {
		
		// Requires a Reader under "reader" in the session; if it is absent, the cast yields null
		// and getRdid throws a NullPointerException.
		String rdid = ((Reader)session.getAttribute("reader")).getRdid();
		
		return financeService.getFinanceHistory(rdid,false, paginator);
	}
	
	/**
	 * 获取读者缴费记录类型
	 */
	@RequestMapping(value = "/financeMap/json")
	public @ResponseBody Map<String, String> getFinanceType() {
		// The ModelAndView serves only as a holder, and only the finInfoMap entry of its model is
		// read back. The cast is unchecked, so a value of a different type fails only where it is
		// used.
		ModelAndView mav = new ModelAndView();
		commonDataService.processWithModelAndView(mav, "finInfoMap");
		@SuppressWarnings("unchecked")
		Map<String, String> fintypeList = (Map<String,String>)mav.getModel().get("finInfoMap");
		
		return fintypeList;
	}
}
