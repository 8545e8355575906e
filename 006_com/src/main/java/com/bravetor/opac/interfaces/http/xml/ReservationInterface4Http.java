/*
 * Handles a reader's reservations over HTTP and returns XML: adding, cancelling, listing current
 * and past reservations, and listing reservations whose books have arrived. Each handler reads
 * request parameters and checks that rdid and password are present. It then authenticates through
 * ReaderService.login and passes the work to ReservationService. Outcomes are returned in a
 * ResultWrapper, which Spring marshals to XML because of @ResponseBody and the produces setting.
 */
package com.bravetor.opac.interfaces.http.xml;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.Reservation;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.ReservationService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.annotation.XmlRootElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/interface/reservation")
public class ReservationInterface4Http {
	
	private Logger logger = LoggerFactory.getLogger("reservationInterface4Http");
	
	@Autowired
	private ReservationService reservationService;
	@Autowired
	private ReaderService readerService;

	/**
	 * 新增预约
	 */
	@RequestMapping(value="/addReservation",produces="application/xml")
	public @ResponseBody ResultWrapper addReservation(HttpServletRequest req, HttpServletResponse resp) {
		// Created per call because SimpleDateFormat is not thread-safe, so it must not be shared
		// across concurrent requests.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		String cancelDate = req.getParameter("cancelDate");
		
		String barcode = req.getParameter("barcode");
		
		String rdid = req.getParameter("rdid");
		
		String password = req.getParameter("password");
		
		Reservation reservation = new Reservation();
		
		reservation.setBarcode(barcode);
		
		// Collects every validation error and the final outcome line, and becomes the response's
		// messages.
		List<String> messages = new ArrayList<String>();
		
		ResultWrapper resultWrapper =new ResultWrapper();
		
		try {
			
			/*用户是否登录*/
			Reader credentials = new Reader();
			credentials.setRdid(rdid);
			credentials.setRdPasswd(password);
			// Missing credentials only record a message here; the early return comes at the
			// messages check further down, after the cancel date has also been validated.
			if(rdid == null || password == null){
				messages.add("请传入读者证号和密码!");
			} 
			
			// The reader is looked up before login is checked because its type is needed to
			// compute the latest permitted cancel date.
			Reader reader = readerService.getReader(credentials);
			
			Date lastestCancelDate = reservationService.getCancelDate(reader.getRdType());
			
			// 若未填取消日期，默认设置为最迟日期
			if(cancelDate == null){
				cancelDate = sdf.format(lastestCancelDate);
			}
			// A value that does not match yyyy-MM-dd, such as one using slashes, throws
			// ParseException here. The catch below reports the format and no reservation is
			// attempted.
			reservation.setCancelDate(sdf.parse(cancelDate));
			
			/*验证取消日期是否在最迟日期之前*/
			if(lastestCancelDate.compareTo(sdf.parse(cancelDate))<0){
				messages.add("请保证您的预约取消日期在"+sdf.format(lastestCancelDate)+"之前");
			}
			
			// Any message collected so far stops the request before login, so no reservation is
			// made with incomplete or out-of-range input.
			if(messages.size()>0){
				resultWrapper.setMessages(messages);
				return resultWrapper;
			}
			/*判断是否登录*/
			if(readerService.login(credentials,messages,true)){
				/*预约*/
				if(reservationService.addReservation(reservation,reader,messages)){
					messages.add("预约成功!");
				} else {
					messages.add("预约失败!");
				}
			} else {
				messages.add("读者验证失败，请检查读者证号和密码!");
			}
			
		} catch (ParseException e) {
			messages.add("日期格式错误，请重新调用接口，日期格式为:yyyy-MM-dd");
			logger.error(e.getMessage());
		}
		
		resultWrapper.setMessages(messages);
		return resultWrapper;

	}

	/**
	 * 取消预约
	 */
	@RequestMapping(value="/cancelReservation",produces="application/xml")
	public @ResponseBody ResultWrapper cancelReservation(HttpServletRequest req, HttpServletResponse resp) {
		
		String rdid = req.getParameter("rdid");
		
		String password = req.getParameter("password");
		
		String bookrecno = req.getParameter("bookrecno");
		
		/*用户是否登录*/
		Reader credentials = new Reader();
		credentials.setRdid(rdid);
		credentials.setRdPasswd(password);
		
		List<String> messages = new ArrayList<String>();
		
		ResultWrapper resultWrapper =new ResultWrapper();
		
		if(rdid == null || password == null){
			messages.add("请传入读者证号和密码!");
		} 
		
		if(messages.size()>0){
			resultWrapper.setMessages(messages);
			return resultWrapper;
		}
		/*判断是否登录*/
		if(readerService.login(credentials,messages,true)){
			
			Reader reader = readerService.getReader(credentials);
			
			Long recno;
			try {
				// Long.valueOf throws NumberFormatException for a missing or non-numeric
				// bookrecno. That case gets the generic failure message and cancelReservation is
				// never called.
				recno = Long.valueOf(bookrecno);
			} catch (NumberFormatException e) {
				messages.add("取消预约失败!");
				resultWrapper.setMessages(messages);
				return resultWrapper;
			}
			/*取消预约*/
			if(reservationService.cancelReservation(reader,recno)){
				
				messages.add("取消预约成功!");
	
			}else{
				
				messages.add("取消预约失败!");
			}
		} else {
			messages.add("读者验证失败，请检查读者证号和密码!");
		}
		resultWrapper.setMessages(messages);
		
		return resultWrapper;

	}

	/**
	 * 获得当前预约
	 */
	@RequestMapping(value="/getCurrentReservationList",produces="application/xml")
	public @ResponseBody ResultWrapper getCurrentReservationList(HttpServletRequest req, HttpServletResponse resp) {
		
		String rdid = req.getParameter("rdid");
		
		String password = req.getParameter("password");
		
		String doPage = req.getParameter("doPage");
		
		String pageSize = req.getParameter("pageSize");
		
		String toPage = req.getParameter("toPage");
		
		String searchType = req.getParameter("searchType");
		
		String searchValue = req.getParameter("searchValue");
		
		Paginator paginator;
		
		try {
			// Pagination is parsed before credentials are checked, so a malformed pageSize or
			// toPage returns only this format message, even when rdid or password is also missing.
			paginator = Paginator.of(pageSize, toPage);
		} catch (NumberFormatException e) {
			ResultWrapper errorWrapper = new ResultWrapper();
			// Uses the wrapper's own default messages list because the local list has not been
			// created yet.
			errorWrapper.getMessages().add("分页参数格式错误!");
			return errorWrapper;
		}
		
		Reader reader = new Reader();
		reader.setRdid(rdid);
		reader.setRdPasswd(password);
		
		List<String> messages = new ArrayList<String>();
		
		if(rdid == null || password == null){
			messages.add("请传入读者证号和密码!");
		}
		ResultWrapper resultWrapper =new ResultWrapper();
		
		if(messages.size()>0){
			resultWrapper.setMessages(messages);
			return resultWrapper;
		}
		
		List<Reservation> reservationList = new ArrayList<Reservation>();
		
		/*判断是否登录*/
		if(readerService.login(reader,messages,true)){
		
			// Boolean.valueOf returns true only for "true", ignoring case, so a missing or other
			// doPage value means false. The query is keyed by the raw rdid parameter.
			reservationList = reservationService.getCurrentReservationList(rdid,Boolean.valueOf(doPage), paginator, searchType, searchValue);
			
			// On success the local messages list is not attached, so the response carries the list
			// and the wrapper's default empty messages.
			resultWrapper.setResultList(reservationList);
			
		} else {
			
			messages.add("读者验证失败，请检查读者证号和密码!");
			
			// On failure resultList keeps its default empty list.
			resultWrapper.setMessages(messages);
		}

		return resultWrapper;
	}

	/**
	 * 获得历史预约
	 */
	@RequestMapping(value="/getHistoryReservationList",produces="application/xml")
	public @ResponseBody ResultWrapper getHistoryReservationList(HttpServletRequest req, HttpServletResponse resp) {
		
		String rdid = req.getParameter("rdid");
		
		String password = req.getParameter("password");
		
		String doPage = req.getParameter("doPage");
		
		String pageSize = req.getParameter("pageSize");
		
		String toPage = req.getParameter("toPage");
		
		String searchType = req.getParameter("searchType");
		
		String searchValue = req.getParameter("searchValue");
		
		Paginator paginator;
		
		try {
			// Same pagination handling as the current-reservation list: a format error returns
			// before authentication.
			paginator = Paginator.of(pageSize, toPage);
		} catch (NumberFormatException e) {
			ResultWrapper errorWrapper = new ResultWrapper();
			errorWrapper.getMessages().add("分页参数格式错误!");
			return errorWrapper;
		}
		
		Reader reader = new Reader();
		reader.setRdid(rdid);
		reader.setRdPasswd(password);
		
		List<String> messages = new ArrayList<String>();
		
		if(rdid == null || password == null){
			messages.add("请传入读者证号和密码!");
		}
		ResultWrapper resultWrapper =new ResultWrapper();
		
		if(messages.size()>0){
			resultWrapper.setMessages(messages);
			return resultWrapper;
		}
		
		List<Reservation> reservationList = new ArrayList<Reservation>();
		
		/*判断是否登录*/
		if(readerService.login(reader,messages,true)){
		
			// Parameters are interpreted exactly as in getCurrentReservationList; only the service
			// query differs.
			reservationList = reservationService.getHistoryReservationList(rdid,Boolean.valueOf(doPage), paginator, searchType, searchValue);
			
			resultWrapper.setResultList(reservationList);
			
		} else {
			
			messages.add("读者验证失败，请检查读者证号和密码!");
			
			resultWrapper.setMessages(messages);
		}

		return resultWrapper;
	}

	/**
	 * 预约到书
	 */
	@RequestMapping(value="/getReservationGetBook",produces="application/xml")
	public @ResponseBody ResultWrapper getReservationGetBook(HttpServletRequest req, HttpServletResponse resp) {
		
		String rdid = req.getParameter("rdid");
		
		String password = req.getParameter("password");
		
		Reader reader = new Reader();
		reader.setRdid(rdid);
		reader.setRdPasswd(password);
		
		List<String> messages = new ArrayList<String>();
		
		if(rdid == null || password == null){
			messages.add("请传入读者证号和密码!");
		}
		ResultWrapper resultWrapper =new ResultWrapper();
		
		if(messages.size()>0){
			resultWrapper.setMessages(messages);
			return resultWrapper;
		}
		
		List<Reservation> reservationList = new ArrayList<Reservation>();
		
		/*判断是否登录*/
		if(readerService.login(reader,messages,true)){
		
			// Arrived-book reservations are fetched for the rdid with no paging or search options.
			reservationList = reservationService.getReservationGetBookList(rdid);
			
			resultWrapper.setResultList(reservationList);
			
		} else {
			
			messages.add("读者验证失败，请检查读者证号和密码!");
			
			resultWrapper.setMessages(messages);
		}
		
		return resultWrapper;
	}

	/**
	 * XML root for every handler here. Both lists start empty, so a handler that sets only one
	 * still serializes the other as an empty list.
	 */
	@XmlRootElement
	private static class ResultWrapper {

		private List<Reservation> resultList = new ArrayList<Reservation>();

		private List<String> messages = new ArrayList<String>();

		public ResultWrapper() {

		}

		public void setResultList(List<Reservation> resultList) {
			this.resultList = resultList;
		}

		public List<Reservation> getResultList() {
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
