/*
 * Serves a reader's finance history as XML. It reads the credentials and paging parameters, builds
 * a Paginator, authenticates the reader and then asks FinanceService for the history. The result
 * goes into ResultWrapper, which Spring marshals to XML. Bad paging numbers, missing credentials
 * or a failed login return a wrapper holding only messages. The GLOBAL_LIBRARY_CODE option chooses
 * between a ticket-capable login and the ordinary password login.
 */
package com.bravetor.opac.interfaces.http.xml;

import com.bravetor.opac.domain.Finance;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.FinanceService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 读者金额查询接口
 */
@Controller
@RequestMapping("/interface/finance")
public class FinanceInterface4Http {
	@Autowired
	private FinanceService financeService;
	@Autowired
	private ReaderService readerService;
	@Autowired
	private SystemOptionService systemOptionService;
	
	/**
	 * 读者金额历史查询接口
	 */
	@RequestMapping(value = "/getFinanceHistoryList", produces="application/xml")
	@ResponseBody
	public ResultWrapper getFinanceHistory(HttpServletRequest req, HttpServletResponse resp){
		String rdid = req.getParameter("rdid");
		String password = req.getParameter("password");
		String doPage = req.getParameter("doPage");
		String pageSize = req.getParameter("pageSize");
		String toPage = req.getParameter("toPage");
		
		Paginator paginator;
		try{
			// A non-numeric pageSize or toPage makes Paginator.of throw NumberFormatException,
			// which becomes a reply carrying only an error message.
			paginator = Paginator.of(pageSize, toPage);
		}catch(NumberFormatException e){
			ResultWrapper errorWrapper = new ResultWrapper();
			errorWrapper.getMessages().add("分页参数格式错误，请传入数字!");
			return errorWrapper;
		}
		Reader credentials = new Reader();
		credentials.setRdid(rdid);
		credentials.setRdPasswd(password);
		//验证读者信息
		List<String> messages = new ArrayList<String>();
		// Only null is rejected here; a blank value passes on to the login step.
		if(rdid == null || password == null){
			messages.add("请传入读者证号和密码!");
		}
		ResultWrapper resultWrapper = new ResultWrapper();
		if(messages.size() > 0){
			resultWrapper.setMessages(messages);
			return resultWrapper;
		}
		List<Finance> financeList = new ArrayList<Finance>();
		// Kept apart from rdid because the ticket branch can substitute another reader id for the
		// finance query.
		String financeRdid = rdid;
		//登录验证
		boolean loginFlag = false;
		if("U1HNX0731005".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
			String wsdlLocation = req.getSession().getServletContext().getInitParameter("wsdlLocation");
			String ticketAuthWsdlLocation = req.getSession().getServletContext().getInitParameter("ticketAuthWsdlLocation");
			String ticketLoginId=StringUtils.trimToNull(req.getParameter("login_id"));
			String loginTicket=StringUtils.trimToNull(req.getParameter("s_ticket"));
			
			// Both trimmed values must be non-blank for login_id to replace the reader id in the
			// login and the query; otherwise the request rdid is used and loginTicket may be null.
			if(ticketLoginId!=null&&loginTicket!=null){
				credentials.setRdid(ticketLoginId);
				financeRdid = ticketLoginId;
			}
			loginFlag = readerService.login(credentials,wsdlLocation,ticketAuthWsdlLocation,loginTicket);
		}else{
			// The shared messages list is handed to the service, so anything it adds is returned
			// with the failure message.
			loginFlag = readerService.login(credentials, messages, true);
		}
		if(loginFlag){
			// Boolean.valueOf gives true only for "true" in any case, so a missing doPage means
			// false.
			financeList = financeService.getFinanceHistory(financeRdid, Boolean.valueOf(doPage), paginator);
			resultWrapper.setResultList(financeList);
		}else{
			messages.add("读者验证失败，请检查读者证号和密码!");
			resultWrapper.setMessages(messages);
		}
		return resultWrapper;
	}
	
	/**
	 * JAXB marshals this into the reply; the constructor starts both lists empty, so an error
	 * reply has an empty result list.
	 */
	@XmlRootElement
	static private class ResultWrapper{
		private List<Finance> resultList;
		private List<String> messages;
		public ResultWrapper(){
			resultList = new ArrayList<Finance>();
			messages = new ArrayList<String>();
		}
		public void setResultList(List<Finance> resultList) {
			this.resultList = resultList;
		}
		public List<Finance> getResultList() {
			return resultList;
		}
		public void setMessages(List<String> messages) {
			this.messages = messages;
		}
		public List<String> getMessages() {
			return messages;
		}
	}
}
