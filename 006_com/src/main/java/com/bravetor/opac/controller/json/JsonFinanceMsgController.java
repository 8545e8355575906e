/*
 * Lets a caller query a reader's payment records with credentials instead of a session.
 * WebserviceAuthUtils.loginCheck is run on rdid and password first, then FinanceService is queried
 * with optional feetype and paysign filters and optional paging. The result is wrapped in
 * FinanceMessage with flag "1" and msg "ok" on success. Any exception, including a failed login
 * check or non-numeric paging values, gives flag "0" and the exception's message instead.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.common.WebserviceAuthUtils;
import com.bravetor.opac.domain.Finance;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.service.FinanceService;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/financeMsg")
public class JsonFinanceMsgController {
	@Autowired
	public FinanceService financeService;
	
	/**
	 * 查询读者缴费记录列表
	 */
	@RequestMapping(value = "/getFinanceByPaysign/json")
	public @ResponseBody FinanceMessage getFinanceByPaysign(
			@RequestParam(required = true) String rdid,
			@RequestParam(required = true) String password,
			@RequestParam(required = false) String feetype,
			@RequestParam(required = false) String paysign,
			@RequestParam(required = false) String toPage,
			@RequestParam(required = false) String pageSize
			
			) {
		FinanceMessage financeMessage = new FinanceMessage();
		try {
			WebserviceAuthUtils.loginCheck(rdid, password, true);
			Paginator paginator = new Paginator();
			boolean doPage = false;
			// Paging is applied only when both toPage and pageSize are non-blank; supplying only
			// one of them returns the unpaged list. Text such as "abc" makes Integer.valueOf throw
			// NumberFormatException, which the catch turns into flag "0".
			if(StringUtils.isNotBlank(toPage) && StringUtils.isNotBlank(pageSize)) {
				paginator.setPage(Integer.valueOf(toPage));
				paginator.setRows(Integer.valueOf(pageSize));
				doPage = true;
			}
			
			List<Finance> finList = financeService.getFinanceHistory(rdid,feetype,paysign,doPage,paginator);
			financeMessage.setFinanceList(finList);
			
			// The page fields are copied from the paginator after the query, so totalRows carries
			// whatever the service stored there. With doPage false they hold the Paginator's own
			// values.
			financeMessage.setDoPage(doPage);
			financeMessage.setToPage(paginator.getPage());
			financeMessage.setTotalRows(paginator.getTotalRows());
			financeMessage.setPageSize(paginator.getRows());
			financeMessage.setFlag("1");
			financeMessage.setMsg("ok");
		} catch (Exception e) {
			financeMessage.setFlag("0");
			financeMessage.setMsg(e.getMessage());
		}
		return financeMessage;
	}
	
	/**
	 * JSON reply body built from its getters. flag is the string "1" or "0" rather than a boolean,
	 * and financeList stays null when an exception occurs before the query returns.
	 */
	class FinanceMessage {
		private String flag;
		private String msg;
		private boolean doPage;
		private int toPage;
		private int pageSize;
		private int totalRows;
		private List<Finance> financeList;
		public String getFlag() {
			return flag;
		}
		public void setFlag(String flag) {
			this.flag = flag;
		}
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
		public List<Finance> getFinanceList() {
			return financeList;
		}
		public void setFinanceList(List<Finance> financeList) {
			this.financeList = financeList;
		}
		public int getToPage() {
			return toPage;
		}
		public void setToPage(int toPage) {
			this.toPage = toPage;
		}
		public int getPageSize() {
			return pageSize;
		}
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		public int getTotalRows() {
			return totalRows;
		}
		public void setTotalRows(int totalRows) {
			this.totalRows = totalRows;
		}
		public boolean isDoPage() {
			return doPage;
		}
		public void setDoPage(boolean doPage) {
			this.doPage = doPage;
		}
	}
}
