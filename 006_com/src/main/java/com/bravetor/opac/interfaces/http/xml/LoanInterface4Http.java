/*
 * Serves reader loan data as XML under /interface/loan: a borrow summary, batch renewal by
 * barcode, and four loan-list queries (current, history and their Spec variants). The renew and
 * list endpoints share one flow. They read request parameters, reject a missing rdid or password
 * before any service call, authenticate through checkReader, then delegate to LoanService and wrap
 * the outcome in ResultWrapper. The list endpoints parse pagination first, so bad page numbers are
 * reported even before credentials are checked. checkReader may overwrite the rdid on the
 * credentials object, and every later call in the same request uses that changed value.
 */
package com.bravetor.opac.interfaces.http.xml;

import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.mapper.LoanMapper;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 读者借阅信息接口
 */
@Controller
@RequestMapping("/interface/loan")
public class LoanInterface4Http {
	
	@Autowired
	private LoanService loanService;

	/**
	 * Used directly for the two counts in the borrow summary, bypassing LoanService.
	 */
	@Autowired
	private LoanDAO loanDAO;

	@Autowired
	private ReaderService readerService;
	
	@Autowired
	private SystemOptionService systemOptionService;
	
	@Autowired
	private LoanMapper loanMapper;
	/**
	 * 获取读者借阅相关信息
	 * 
	 * @param rdid
	 */
	@RequestMapping(value = "/readerBorrowInfor", produces = MediaType.APPLICATION_XML_VALUE)
	@ResponseBody
	public ReaderBorrowInforWrapper getReaderBorrowInfor(@RequestParam String rdid) {
		// The lookup is by rdid alone, with no password. When no reader matches, null is returned
		// rather than an empty wrapper.
		ReaderBorrowInforWrapper wrapper = new ReaderBorrowInforWrapper();
		Reader reader = new Reader();
		reader.setRdid(rdid);
		reader = readerService.getReader(reader);
		if (reader == null) {
			return null;
		}
		wrapper.endData = reader.getEndDate();
		wrapper.borrowNum = loanDAO.getCurrentLoanCount(rdid);
		// The limit comes from the reader's type, so every reader of one type gets the same
		// maximum.
		wrapper.maxBorrowNum = loanDAO.getLocalMaxLoanNum(reader.getRdType());
		wrapper.overDueNum = loanMapper.overdueBookCount(rdid, null);
		return wrapper;
	}

	/**
	 * JAXB marshals the public fields directly, so each field name becomes an XML element name as
	 * written, endData included.
	 */
	@XmlRootElement(name = "ReaderBorrowInforWrapper")
	private static class ReaderBorrowInforWrapper {
		public Date endData;
		public int maxBorrowNum;
		public int borrowNum;
		public int overDueNum;
	}

	/**
	 * 读者批量续借
	 */
	@RequestMapping(value = "/renew", produces = MediaType.APPLICATION_XML_VALUE)
	@ResponseBody
	public ResultWrapper renew(HttpServletRequest req, HttpServletResponse resp) {
		// getParameterValues returns null when no barcode parameter is sent, hence the null check
		// below. For example, barcode=A&barcode=B yields the list [A, B].
		String[] barcodes = req.getParameterValues("barcode");
		String rdid = req.getParameter("rdid");
		String password = req.getParameter("password");
		String referer = req.getParameter("referer");
		List<String> barcodeList = new ArrayList<String>();
		if (barcodes != null) {
			for (String barcode : barcodes) {
				barcodeList.add(barcode);
			}
		}
		Reader credentials = new Reader();
		credentials.setRdid(rdid);
		credentials.setRdPasswd(password);
		
		List<String> messages = new ArrayList<String>();
		// Both checks run before returning, so a request with no parameters at all gets two
		// messages and reaches no service.
		if (rdid == null || password == null) {
			 messages.add("请传入读者证号和密码!");
		}
		
		if (barcodeList.size() == 0) {
			 messages.add("请传入您需要进行续借的图书的条码号，通过barcode参数传入(可传多个)");
		}

		ResultWrapper resultWrapper = new ResultWrapper();
		if(messages.size() > 0) {
			resultWrapper.setMessages(messages);
			return resultWrapper;
		} 
		
		// In ticket mode checkReader can replace the rdid on credentials, so the reader fetched
		// next is the ticket's reader, not necessarily the rdid sent.
		if (checkReader(req, credentials, messages)) {
			Reader reader = readerService.getReader(credentials);
			// referer is copied onto the loaded reader so that renewBookByBarcode receives it with
			// the reader.
			reader.setReferer(referer);
			// The same messages list goes to the service, and the overall success or failure line
			// is appended after anything it added.
			if (loanService.renewBookByBarcode(barcodeList, reader, messages)) {
				messages.add("续借成功!");
			} else {
				messages.add("续借失败!");
			}
		} else {
			messages.add("读者验证失败，请检查读者证号和密码!");
		}
		resultWrapper.setMessages(messages);
		return resultWrapper;
	}

	/**
	 * 获取读者当前借阅信息
	 */
	@RequestMapping(value = "/getCurrentLoanList", produces = MediaType.APPLICATION_XML_VALUE)
	@ResponseBody
	public ResultWrapper getCurrentLoanList(HttpServletRequest req, HttpServletResponse resp) {
		String rdid = req.getParameter("rdid");
		String password = req.getParameter("password");
		// doPage is later read with Boolean.valueOf, so only "true" (any case) enables paging; a
		// missing or other value means false.
		String doPage = req.getParameter("doPage");
		String pageSize = req.getParameter("pageSize");
		String toPage = req.getParameter("toPage");
		String searchType = req.getParameter("searchType");
		String searchValue = req.getParameter("searchValue");
		
		Paginator paginator;
		try {
			// Parsing happens before the credential check. For example, pageSize=abc returns only
			// the format error, even without rdid or password.
			paginator = Paginator.of(pageSize, toPage);
		} catch (NumberFormatException e) {
			ResultWrapper errorWrapper = new ResultWrapper();
			errorWrapper.getMessages().add("分页参数格式错误，请传入数字!");
			return errorWrapper;
		}
		
		Reader credentials = new Reader();
		credentials.setRdid(rdid);
		credentials.setRdPasswd(password);
		
		List<String> messages = new ArrayList<String>();
		if (rdid == null || password == null) {
			messages.add("请传入读者证号和密码!");
		}
		
		ResultWrapper resultWrapper = new ResultWrapper();
		// At this point the list can hold only the missing-credentials message.
		if(messages.size() > 0) {
			resultWrapper.setMessages(messages);
			return resultWrapper;
		} 
		
		List<Loan> loanList = new ArrayList<Loan>();
		// On success only resultList is set, and the wrapper keeps its own empty messages list.
		// Anything login added to the local messages list is therefore not returned.
		if (checkReader(req, credentials, messages)) {
				loanList = loanService.getCurrentLoanList(credentials.getRdid(), Boolean.valueOf(doPage).booleanValue(), paginator, searchType, searchValue);
				resultWrapper.setResultList(loanList);
		}  else {
			// This failure text differs from the one used by the history endpoints, so clients
			// matching on message text must handle both.
			messages.add("密码或用户名错误");
			resultWrapper.setMessages(messages);
		}
		return resultWrapper;
	}

	/**
	 * 获取读者流通历史借阅信息
	 */
	@RequestMapping(value = "/getHistoryLoanList", produces = MediaType.APPLICATION_XML_VALUE)
	@ResponseBody
	public ResultWrapper getHistoryLoanList(HttpServletRequest req, HttpServletResponse resp) {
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
		} catch (NumberFormatException e) {
			ResultWrapper errorWrapper = new ResultWrapper();
			errorWrapper.getMessages().add("分页参数格式错误，请传入数字!");
			return errorWrapper;
		}
		
		Reader credentials = new Reader();
		credentials.setRdid(rdid);
		credentials.setRdPasswd(password);
		
		List<String> messages = new ArrayList<String>();
		if (rdid == null || password == null) {
			messages.add("请传入读者证号和密码!");
		}
		
		ResultWrapper resultWrapper = new ResultWrapper();
		if(messages.size() > 0) {
			resultWrapper.setMessages(messages);
			return resultWrapper;
		} 
		
		List<Loan> loanList = new ArrayList<Loan>();
		if (checkReader(req, credentials, messages)) {
				// The doPage rule is the same as in getCurrentLoanList: anything but "true" turns
				// paging off.
				loanList = loanService.getHistoryLoanList(credentials.getRdid(), Boolean.valueOf(doPage), paginator, searchType, searchValue);
				resultWrapper.setResultList(loanList);
		} else {
			// On failure resultList stays the empty default, so the XML carries only messages.
			messages.add("读者验证失败，请检查读者证号和密码!");
			resultWrapper.setMessages(messages);
		}
		return resultWrapper;
	}
	/**
	 * 获取读者当前借阅信息
	 */
	@RequestMapping(value = "/getCurrentSpecLoanList", produces = MediaType.APPLICATION_XML_VALUE)
	@ResponseBody
	public ResultWrapper getCurrentSpecLoanList(HttpServletRequest req, HttpServletResponse resp) {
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
		} catch (NumberFormatException e) {
			ResultWrapper errorWrapper = new ResultWrapper();
			errorWrapper.getMessages().add("分页参数格式错误，请传入数字!");
			return errorWrapper;
		}
		
		Reader credentials = new Reader();
		credentials.setRdid(rdid);
		credentials.setRdPasswd(password);
		
		List<String> messages = new ArrayList<String>();
		if (rdid == null || password == null) {
			messages.add("请传入读者证号和密码!");
		}
		
		ResultWrapper resultWrapper = new ResultWrapper();
		if(messages.size() > 0) {
			resultWrapper.setMessages(messages);
			return resultWrapper;
		} 
		
		List<Loan> loanList = new ArrayList<Loan>();
		if (checkReader(req, credentials, messages)) {
			// Differs from getCurrentLoanList only in the service method called; the validation
			// and failure text are the same.
			loanList = loanService.getCurrentSpecLoanList(credentials.getRdid(), Boolean.valueOf(doPage), paginator, searchType, searchValue);
			resultWrapper.setResultList(loanList);
		}  else {
			messages.add("密码或用户名错误");
			resultWrapper.setMessages(messages);
		}
		return resultWrapper;
	}
	
	/**
	 * 获取读者流通历史借阅信息
	 */
	@RequestMapping(value = "/getHistorySpecLoanList", produces = MediaType.APPLICATION_XML_VALUE)
	@ResponseBody
	public ResultWrapper getHistorySpecLoanList(HttpServletRequest req, HttpServletResponse resp) {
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
		} catch (NumberFormatException e) {
			ResultWrapper errorWrapper = new ResultWrapper();
			errorWrapper.getMessages().add("分页参数格式错误，请传入数字!");
			return errorWrapper;
		}
		
		Reader credentials = new Reader();
		credentials.setRdid(rdid);
		credentials.setRdPasswd(password);
		
		List<String> messages = new ArrayList<String>();
		if (rdid == null || password == null) {
			messages.add("请传入读者证号和密码!");
		}
		
		ResultWrapper resultWrapper = new ResultWrapper();
		if(messages.size() > 0) {
			resultWrapper.setMessages(messages);
			return resultWrapper;
		} 
		
		List<Loan> loanList = new ArrayList<Loan>();
		if (checkReader(req, credentials, messages)) {
			// Differs from getHistoryLoanList only in the service method called.
			loanList = loanService.getHistorySpecLoanList(credentials.getRdid(), Boolean.valueOf(doPage), paginator, searchType, searchValue);
			resultWrapper.setResultList(loanList);
		} else {
			messages.add("读者验证失败，请检查读者证号和密码!");
			resultWrapper.setMessages(messages);
		}
		return resultWrapper;
	}
	
	/**
	 * JAXB maps this through its getter/setter pairs and needs the no-argument constructor. Both
	 * lists start empty, so whichever one an endpoint never sets is marshalled as empty rather
	 * than omitted as null.
	 */
	@XmlRootElement(name = "resultWrapper")
	private static class ResultWrapper {
		private List<Loan> resultList = new ArrayList<Loan>();
		private List<String> messages = new ArrayList<String>();
		
		public ResultWrapper() {		
		}
		
		public void setResultList(List<Loan> resultList) {
			this.resultList = resultList;
		}
		
		public List<Loan> getResultList() {
			return this.resultList;
		}
		
		public void setMessages(List<String> messages){
			this.messages = messages;
		}
		
		public List<String> getMessages(){
			return this.messages;
		}
	}
	
	/**
	 * Chooses the authentication path from the GLOBAL_LIBRARY_CODE system option and returns
	 * whether login succeeded. The credentials object is changed in place, so callers see any rdid
	 * it sets.
	 */
	private boolean checkReader(HttpServletRequest req, Reader credentials, List<String> messages) {
		boolean loginFlag = false;
		
		 // For this one configured library code, login goes through the ticket-based call, which
		 // takes two WSDL locations read from servlet context init parameters.
		 if ("U1HNX0731005".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
			String wsdlLocation = req.getSession().getServletContext().getInitParameter("wsdlLocation");
			String ticketAuthWsdlLocation = req.getSession().getServletContext().getInitParameter("ticketAuthWsdlLocation");		
			String ticketLoginId = StringUtils.trimToNull(req.getParameter("login_id"));
			String loginTicket = StringUtils.trimToNull(req.getParameter("s_ticket"));
			// The rdid is replaced only when both login_id and s_ticket are non-blank after
			// trimming. For example, login_id=" " trims to null, so the rdid from the request is
			// kept.
			if (ticketLoginId != null && loginTicket != null) {
				credentials.setRdid(ticketLoginId);
			}
			// loginTicket may be null here when s_ticket is absent or blank; it is passed on as
			// is.
			loginFlag = readerService.login(credentials, wsdlLocation, ticketAuthWsdlLocation, loginTicket);
		} else {
			// Every other library uses the overload that takes the caller's messages list, so
			// whatever it adds ends up in that same list.
			loginFlag = readerService.login(credentials, messages, true);
		}
		 return loginFlag;
	}
}
