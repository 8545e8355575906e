/*
 * Spring MVC controller that serves four XML endpoints for a reader's prelend records: current
 * list, history list, add and cancel. Each handler reads request parameters, rejects the call if
 * rdid or password is absent, authenticates through ReaderService.login, and only then calls
 * PrelendService. Problems are reported as text in the messages list of a ResultWrapper, and no
 * handler sets an HTTP status. The two list handlers parse paging input before authenticating, so
 * bad paging values end the request before any login attempt.
 */
package com.bravetor.opac.interfaces.http.xml;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.PrelendService;
import com.bravetor.opac.service.ReaderService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.annotation.XmlRootElement;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 预借接口
 */
@Controller
@RequestMapping("/interface/prelend")
public class PrelendInterface4Http {

	/**
	 * readerService checks credentials and loads the full Reader record; prelendService does the
	 * listing, adding and cancelling.
	 */
	@Autowired
	private ReaderService readerService;
	@Autowired
	private PrelendService prelendService;
	
	/**
	 * 获取正在预借图书记录
	 */
	@RequestMapping(value = "/getCurrentPrelendList", produces = "application/xml")
	@ResponseBody
	public ResultWrapper getCurrentPrelendList(HttpServletRequest req, HttpServletResponse resp){
		
		// Any of these is null when the parameter is absent; this handler checks only rdid and
		// password for null.
		String rdid = req.getParameter("rdid");
		String password = req.getParameter("password");
		String doPage = req.getParameter("doPage");
		String pageSize = req.getParameter("pageSize");
		String toPage = req.getParameter("toPage");
		String searchType = req.getParameter("searchType");
		String searchValue = req.getParameter("searchValue");
		
		Paginator paginator;
		try {
			// Parses pageSize and toPage; a NumberFormatException returns a response holding only
			// the error message, and no login is attempted.
			paginator = Paginator.of(pageSize, toPage);
		}
		catch (NumberFormatException e) {
			List<String> errMessages = new ArrayList<String>();
			errMessages.add("pageSize和toPage必须为数字!");
			ResultWrapper errWrapper = new ResultWrapper();
			errWrapper.setMessages(errMessages);
			return errWrapper;
		}
		
		// Holds only rdid and password, and is used as the login input.
		Reader credentials = new Reader();
		credentials.setRdid(rdid);
		credentials.setRdPasswd(password);
		
		List<String> messages = new ArrayList<String>();
		ResultWrapper xmlWrapper = new ResultWrapper();
		if (rdid != null && password != null) {
			
			List<Prelend> prelendList = new ArrayList<Prelend>();
			
			// The same messages list is passed to login, so whatever login records there goes out
			// with the failure text. On success only resultList is set, so those messages are not
			// returned.
			if (readerService.login(credentials, messages, true)) {
				//没有翻页，获取所有结果，有翻页，获取单页结果
				prelendList = prelendService.getCurrentPrelendList(rdid, Boolean.valueOf(doPage), paginator, searchType, searchValue);
				xmlWrapper.setResultList(prelendList);
			}
			else {
				messages.add("读者验证失败，请检查读者证号和密码!");
				xmlWrapper.setMessages(messages);
			}
			
			return xmlWrapper;
			
		}
		else {
			messages.add("请传入读者证号和密码!");
			xmlWrapper.setMessages(messages);
			return xmlWrapper;
		}
		
	}
	
	/**
	 * 获取历史预借图书记录
	 */
	@RequestMapping(value = "/getHistoryPrelendList", produces = "application/xml")
	@ResponseBody
	public ResultWrapper getHistoryPrelendList(HttpServletRequest req, HttpServletResponse resp){
		
		String rdid = req.getParameter("rdid");
		String password = req.getParameter("password");
		String doPage = req.getParameter("doPage");
		String pageSize = req.getParameter("pageSize");
		String toPage = req.getParameter("toPage");
		String searchType = req.getParameter("searchType");
		String searchValue = req.getParameter("searchValue");
		
		Paginator paginator;
		try {
			paginator = Paginator.of(pageSize, toPage);
		}
		catch (NumberFormatException e) {
			List<String> errMessages = new ArrayList<String>();
			errMessages.add("pageSize和toPage必须为数字!");
			ResultWrapper errWrapper = new ResultWrapper();
			errWrapper.setMessages(errMessages);
			return errWrapper;
		}
		
		Reader credentials = new Reader();
		credentials.setRdid(rdid);
		credentials.setRdPasswd(password);
		
		List<String> messages = new ArrayList<String>();
		
		// Same credential check as above, arranged so that a non-empty messages list means early
		// return.
		if (rdid == null || password == null) {
			messages.add("请传入读者证号和密码!");
		}

		ResultWrapper resultWrapper = new ResultWrapper();
		if (messages.size() > 0) {
			resultWrapper.setMessages(messages);
			return resultWrapper;
		}
		
		List<Prelend> prelendList = new ArrayList<Prelend>();
		
		// Matches the current-list flow; only the service method differs.
		if (readerService.login(credentials, messages, true)) {
			//没有翻页，获取所有结果，有翻页，获取单页结果
			prelendList = prelendService.getHistoryPrelendList(rdid, Boolean.valueOf(doPage), paginator, searchType, searchValue);
			resultWrapper.setResultList(prelendList);
		}
		else {
			messages.add("读者验证失败，请检查读者证号和密码!");
			resultWrapper.setMessages(messages);
		}
		
		return resultWrapper;
	}
	
	/**
	 * 预借
	 */
	@RequestMapping(value = "/addPrelend", produces = "application/xml")
	@ResponseBody
	public ResultWrapper addPrelend(HttpServletRequest req, HttpServletResponse resp){
		
		String rdid = req.getParameter("rdid");
		String password = req.getParameter("password");
		String barcode = req.getParameter("barcode");
		String specifyLocation = req.getParameter("specifyLocation");
		String locationCode = req.getParameter("locationCode");
		String sendBook = req.getParameter("sendBook");
		String expFee = req.getParameter("expFee");
		String expCode = req.getParameter("expCode");
		String useMyInfo = req.getParameter("useMyInfo");
		String linkMan = req.getParameter("linkMan");
		String phoneCode = req.getParameter("phoneCode");
		String sendSite = req.getParameter("sendSite");
		String sendRemark = req.getParameter("sendRemark");
		
		Reader credentials = new Reader();
		credentials.setRdid(rdid);
		credentials.setRdPasswd(password);
		
		List<String> messages = new ArrayList<String>();
		
		if (rdid == null || password == null) {
			messages.add("请传入读者证号和密码!");
		}
		
		ResultWrapper resultWrapper = new ResultWrapper();
		if (messages.size() > 0) {
			resultWrapper.setMessages(messages);
			return resultWrapper;
		}
		//登陆
		if (readerService.login(credentials, messages, true)) {
			Prelend prelend = new Prelend();
			// A missing barcode does not return at once; it is collected with the checks below and
			// reported together at the next size test.
			if (barcode != null) {
				prelend.setBarcode(barcode);
			}
			else {
				messages.add("请传入您要预借的图书的barcode");
			}
		
			// Delivery info is rejected only when useMyInfo is not true and linkMan, sendSite and
			// phoneCode are all null. For example, linkMan alone with useMyInfo absent passes.
			if (Boolean.valueOf(sendBook)) {
				if (!Boolean.valueOf(useMyInfo) 
						&& (linkMan == null 
							&& sendSite == null 
							&& phoneCode == null)) {
					
					messages.add("请指定快递的信息，useMyInfo使用当前读者信息，或者手动传入");
				}
			}
		
			// Home delivery and a chosen pickup location cannot be requested together.
			if (Boolean.valueOf(sendBook)
					&& Boolean.valueOf(specifyLocation)) {
				messages.add("请指定一种方式，指定取书地点或者送书上门，如果不指定，系统会默认为上门取书");
			}
		
			if (Boolean.valueOf(sendBook)
					&& (expFee == null
						|| expCode == null)) {
				
				messages.add("请传入expFee指定快递的价格，expCode指定快递代码");
			}
		
			if (Boolean.valueOf(specifyLocation)
					&& locationCode == null) {
				
				messages.add("请指定取书地点的代码");
			}
			
			// Validation ends here; nothing has been written through prelendService yet.
			if (messages.size() > 0) {
				resultWrapper.setMessages(messages);
				return resultWrapper;
			}
			
			// expFee is known to be non-null here because of the check above. For example, "12.5"
			// parses to 12.5, and "abc" returns an error without calling the service.
			if (Boolean.valueOf(sendBook)) {
				try {
					prelend.setExpFee(Double.valueOf(expFee));
				}
				catch (NumberFormatException e) {
					messages.add("expFee必须为数字!");
					resultWrapper.setMessages(messages);
					return resultWrapper;
				}
				prelend.setExpFeecode(expCode);
				prelend.setExpFlag(1);
			}
			
			// locationCode is non-null here because specifyLocation without it was rejected above.
			if (Boolean.valueOf(specifyLocation)) {
				prelend.setLocationCode(locationCode);
				prelend.setLocationFlag(1);
			}
			
			// The stored reader record is loaded after login. With useMyInfo it supplies the
			// contact fields, and the phone field is filled from rdLoginId.
			Reader reader = readerService.getReader(credentials);
			if (Boolean.valueOf(useMyInfo)) {
				prelend.setLinkMan(reader.getRdName());
				prelend.setSendSite(reader.getRdAddress());
				prelend.setPhoneCode(reader.getRdLoginId());
				prelend.setSendRemark(sendRemark);
			}
			else {
				prelend.setLinkMan(linkMan);
				prelend.setSendRemark(sendRemark);
				prelend.setSendSite(sendSite);
				prelend.setPhoneCode(phoneCode);
			}
			
			// messages is passed to addPrelend, so anything the service adds comes before the
			// final success or failure line.
			if (prelendService.addPrelend(prelend, reader, messages)) {
				messages.add("预借成功!");
			}
			else {
				messages.add("预借失败!");
			}
		}
		else {
			messages.add("读者验证失败，请检查读者证号和密码!");
		}
		
		// Every path past the early returns ends here, including a login failure, with messages
		// only and an empty resultList.
		resultWrapper.setMessages(messages);
		return resultWrapper;
	}
	
	/**
	 * 取消预借
	 */
	@RequestMapping(value = "/cancelPrelend", produces = "application/xml")
	@ResponseBody
	public ResultWrapper cancelPrelend(HttpServletRequest req, HttpServletResponse resp){
		
		String rdid = req.getParameter("rdid");
		String password = req.getParameter("password");
		String barcode = req.getParameter("barcode");
		
		// The Prelend is filled before validation; a null barcode is stored but caught just below.
		Prelend prelend = new Prelend();
		prelend.setBarcode(barcode);
		
		Reader credentials = new Reader();
		credentials.setRdid(rdid);
		credentials.setRdPasswd(password);
		
		List<String> messages = new ArrayList<String>();
		
		if (rdid == null || password == null) {
			messages.add("请传入读者证号和密码!");
		}
		
		// Missing credentials and a missing barcode are reported together in one response.
		if (barcode == null) {
			messages.add("请传入您要取消预借的图书的barcode");
		}
		
		ResultWrapper resultWrapper = new ResultWrapper();
		if (messages.size() > 0) {
			resultWrapper.setMessages(messages);
			return resultWrapper;
		}
		
		if (readerService.login(credentials, messages, true)) {
			// The full Reader is loaded so the service receives the stored record rather than the
			// bare credentials.
			Reader reader = readerService.getReader(credentials);
			if (prelendService.cancelPrelend(reader, prelend)){
				messages.add("取消预借成功!");
			}
			else {
				messages.add("取消预借失败!");
			}
		}
		else {
			messages.add("读者验证失败，请检查读者证号和密码!");
		}
		
		resultWrapper.setMessages(messages);
		
		return resultWrapper;
	}

	/**
	 * This is the single XML response type. JAXB needs the no-arg constructor, and both lists
	 * start empty, so a response that sets only one of them still carries the other as an empty
	 * list.
	 */
	@XmlRootElement
	private static class ResultWrapper {
		
		public ResultWrapper(){
			super();
		}
		
		private List<Prelend> resultList = new ArrayList<Prelend>();
		private List<String> messages = new ArrayList<String>();
		
		public void setResultList(List<Prelend> resultList) {
			this.resultList = resultList;
		}
		
		public List<Prelend> getResultList() {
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
