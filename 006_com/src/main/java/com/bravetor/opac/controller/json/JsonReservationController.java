/*
 * Serves the library's JSON reservation API: checking whether a reader or a barcode can be
 * reserved, listing pickup locations, and adding, cancelling and listing a reader's reservations.
 * Most endpoints first validate the rdid and password request parameters. Credentials pass if the
 * password equals a daily token computed by validatePwd, or otherwise if ReaderService.login
 * accepts them. Each endpoint gathers messages in a list and puts only the first one into "msg",
 * with "flag" starting at "0" and set to "1" only on success. Reservation rules and data come from
 * ReservationService, and reader lookups come from ReaderService.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.controller.AbstractController;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.Reservation;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.ReservationService;
import com.bravetor.opac.service.SystemOptionService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class JsonReservationController extends AbstractController {

	@Autowired
	public ReservationService reservationService;
	@Autowired
	public ReaderService readerService;
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;

	@Autowired
	private SystemOptionService systemOptionService;

	/**
	 * 判断读者能否预约
	 * 
	 * @param rdid
	 * @return
	 */
	@RequestMapping(value = "/api/reservation/canReservation")
	@ResponseBody
	public List<Map<String, Object>> canReservation(@RequestParam String rdid) {
		// Looks the reader up by rdid alone, so this endpoint needs no password.
		Reader reader = readerService.getReaderByRdid(rdid);
		List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
		Map<String, Object> msmap = new HashMap<String, Object>();
		// An unknown reader gets a single status_code 4000 entry, and the service is not
		// consulted.
		if (reader == null) {
			msmap.put("status_code", 4000);
			msmap.put("status", "Reader is not found!");
			messages.add(msmap);
			return messages;
		}

		// The service appends its own entries to the list it is given; the list is returned as
		// filled.
		reservationService.canReservation(reader, messages);
		return messages;
	}

	/**
	 * 查看是否为预约(0否,1是)
	 * 
	 * @param barcode
	 * @return
	 */
	@RequestMapping(value = "/api/reservation/isReservation")
	@ResponseBody
	public Map<String, String> isReservation(@RequestParam String barcode) {

		Map<String, String> resultMap = new HashMap<String, String>();
		// Splits a comma-separated list, so "B1,B2" is looked up as two barcodes; a barcode given
		// twice ends up as a single map key.
		List<String> barcodeList = Arrays.asList(barcode.split(",")); // 分割条码

		if (barcodeList != null) {
			//得到分割后的条码,循环遍历后分别存放到map中
			for (String code : barcodeList) {
				// 调用方法判定条码对应的图书是否为预约
				if (reservationService.isReservation(code)) {
					// The flag is the string "1" or "0", not a boolean.
					resultMap.put(code, "1");
				} else {
					resultMap.put(code, "0");
				}
			}

		}
		return resultMap;
	}

	/**
	 * 获取取书点
	 * 
	 * @return
	 */
	@RequestMapping(value = "/api/reservation/pickupLocals")
	@ResponseBody
	public Map<String, String> getPickupLocal() {
		return reservationService.getPickupLocals();
	}

	/**
	 * 添加预约
	 * 
	 * @param req
	 * @param resp
	 * @return
	 */
	@RequestMapping(value = "/api/reservation/addReservation")
	@ResponseBody
	public Object addReservation(HttpServletRequest req,
			HttpServletResponse resp) {
		// Cancel dates are exchanged as yyyy-MM-dd; the same formatter both parses the request
		// value and formats the default.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String cancelDate = req.getParameter("cancelDate"); // 获取日期
		String barcode = req.getParameter("barcode"); // 获取图书条码
		String rdid = req.getParameter("rdid"); // 获取读者证号（登录名）
		String password = req.getParameter("password"); // 读者验证码
		String pickupLocal = req.getParameter("pickupLocal");
		//自定义消息响应
		Map<String, String> resultMap = new HashMap<String, String>();
		Reservation reservation = new Reservation();
		reservation.setBarcode(barcode);
		reservation.setPickupLocal(pickupLocal);
		List<String> messages = new ArrayList<String>();
		// The flag starts at "0" and only changes when the service reports that the reservation
		// was added.
		resultMap.put("flag", "0");
		try {
			Reader credentials = new Reader();
			credentials.setRdid(rdid);
			credentials.setRdPasswd(password);
			// Missing credentials only record a message here; the request still reaches the reader
			// lookup, and the message is reported at the first check of the messages list.
			if (rdid == null || password == null) {
				messages.add("请传入读者证号和密码!");
			}

			// Looks the reader up with the supplied rdid and password; if no reader comes back,
			// the request is rejected before any date or limit checks.
			Reader reader = readerService.getReader(credentials);
			if (reader == null) {
				messages.add("读者验证失败，请检查读者证号和密码!");
				resultMap.put("msg", messages.get(0));
				return jsonpReturnWrap(req, resultMap);
			}
			// The latest cancel date depends on the reader's type; when no cancelDate parameter is
			// sent, this date is used.
			Date lastestCancelDate = reservationService.getCancelDate(reader.getRdType());
			if(cancelDate ==null){
				cancelDate = sdf.format(lastestCancelDate);
			}
			reservation.setCancelDate(sdf.parse(cancelDate));
			// A requested date later than the allowed one gives a negative compareTo, so one day
			// past the limit adds a message. A date on or before the limit passes.
			if (lastestCancelDate.compareTo(sdf.parse(cancelDate)) < 0) {
				messages.add("请保证您的预约取消日期在"+sdf.format(lastestCancelDate)+"之前");
			} 
			// 按预约限制选项检查读者是否填写了邮箱或电话，未填写时提示对应条目
			if("U1HNX0731005".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
				String rdLoginid=StringUtils.trimToEmpty(reader.getRdLoginId());
				String rdEmail=StringUtils.trimToEmpty(reader.getRdEmail());
				String reservationLimit=systemOptionService.getOptionValue("reservationLimits");
				// Option "3" requires an email and "2" requires rdLoginId; "1" requires both, and
				// the message names both. Any other value imposes nothing. Because the values
				// differ, at most one branch can match a given option value.
				if("".equals(rdEmail)&&"3".equals(reservationLimit)){
					messages.add(messageSourceAccessor.getMessage("reservation.limitEmail"));
				}else if("".equals(rdLoginid)&&"2".equals(reservationLimit)){
					messages.add(messageSourceAccessor.getMessage("reservation.limitTel"));
				}else if("1".equals(reservationLimit)&&("".equals(rdEmail)||"".equals(rdLoginid))){
					messages.add(messageSourceAccessor.getMessage("reservation.limitTelAndEmail"));
				}
			}
			
			// Any message gathered so far (missing credentials, date out of range, missing contact
			// detail) stops the request before authentication and booking.
			if (messages.size() > 0) {
				resultMap.put("msg", messages.get(0));
				return jsonpReturnWrap(req, resultMap);					
			}
			// Authentication passes if either check succeeds; when the daily token matches, login
			// is not called. login receives the same messages list, and only the first message is
			// reported.
			if (!validatePwd(password,rdid)
					&& !readerService.login(credentials, messages, true)) {
				messages.add("读者验证失败，请检查读者证号和密码!");
			} else if (reservationService.addReservation(reservation, reader,
					messages)) {
				resultMap.put("flag", "1");
				messages.add("预约成功!");
			} else {
				messages.add("预约失败!");
			}
		} catch (ParseException e) {
			// A cancelDate that cannot be parsed as yyyy-MM-dd ends here with flag still "0".
			messages.add("日期格式错误，请重新调用接口，日期格式为:yyyy-MM-dd");
		}

		if (messages.size() > 0) {
			resultMap.put("msg", messages.get(0));
		}
		// Every exit from this method goes through jsonpReturnWrap, unlike the other endpoints,
		// which return the map directly.
		return jsonpReturnWrap(req, resultMap);
	}
	

	/**
	 * 取消预约
	 * 
	 * @param req
	 * @param resp
	 * @return
	 */
	@RequestMapping(value = "/api/reservation/cancelReservation")
	@ResponseBody
	public Object cancelReservation(HttpServletRequest req,
			HttpServletResponse resp) {
		String rdid = req.getParameter("rdid"); // 获取读者证号（登录名）
		String password = req.getParameter("password"); // 读者验证码
		String bookrecno = req.getParameter("bookrecno"); // 书目记录号
		
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("flag", "0");		
		Reader credentials = new Reader();
		credentials.setRdid(rdid);
		credentials.setRdPasswd(password);
		List<String> messages = new ArrayList<String>();
		if (rdid == null || password == null) {
			messages.add("请传入读者证号和密码!");
		}
		// Both checks run, so with everything missing the credentials message comes first and is
		// the one reported.
		if (StringUtils.isBlank(bookrecno)) {
			messages.add("请传入书目记录号!");
		}
		if (messages.size() > 0) {
			resultMap.put("msg", messages.get(0));
			return resultMap;					
		}
		
		// This uses the same either/or authentication as addReservation.
		if (!validatePwd(password,rdid) && !readerService.login(credentials, messages, true)) {
			messages.add("读者验证失败，请检查读者证号和密码!");
		} else {
			// The reader is loaded only after authentication. bookrecno is converted with
			// Long.valueOf, so a non-numeric value throws NumberFormatException instead of
			// returning a message.
			Reader reader = readerService.getReader(credentials);
			if (reservationService.cancelReservation(reader,
					Long.valueOf(bookrecno))) {
				resultMap.put("flag", "1");
				messages.add("取消预约成功!");
			} else {
				messages.add("取消预约失败!");
			}
		}
		
		if (messages.size() > 0) {
			resultMap.put("msg", messages.get(0));
		}
		return resultMap;
	}

	/**
	 * 查询图书排队及预约信息
	 * 
	 * @param req
	 * @param resp
	 * @return
	 */
	@RequestMapping(value = "/api/reservation/getCurrentReservationList")
	@ResponseBody
	public Object getCurrentReservationList(HttpServletRequest req,
			HttpServletResponse resp) {
		String rdid = req.getParameter("rdid"); // 获取读者证号（登录名）
		String password = req.getParameter("password"); // 读者验证码
		String doPage = req.getParameter("doPage"); //是否分页
		String pageSize = req.getParameter("pageSize"); //每页个数
		String toPage = req.getParameter("toPage"); //第几页
		String searchType = req.getParameter("searchType");
	    String searchValue = req.getParameter("searchValue");
	    
	    Map<String, Object> resultMap = new HashMap<String, Object>();
	    resultMap.put("flag","0");
		// Paging defaults to 10 rows on page 1; the given values are converted with
		// Integer.valueOf.
		Paginator paginator = new Paginator();
		if(pageSize!=null){
			paginator.setRows(Integer.valueOf(pageSize));
		}else{
			paginator.setRows(10); //默认每页10条
		}
		if(toPage!=null){
			paginator.setPage(Integer.valueOf(toPage));
		}else{
			paginator.setPage(1); //默认第1页
		}
		
		Reader reader = new Reader();
		reader.setRdid(rdid);
		reader.setRdPasswd(password);
		
		List<String> messages = new ArrayList<String>();	
		if (rdid == null || password == null) {
			messages.add("请传入读者证号和密码!");
		}		
		if (messages.size() > 0) {
			resultMap.put("msg", messages.get(0));
		}	
		
		List<Reservation> reservationList = new ArrayList<Reservation>();
		// This uses the same either/or authentication as the other endpoints.
		if (!validatePwd(password,rdid) && !readerService.login(reader, messages, true)) {
			messages.add("读者验证失败，请检查读者证号和密码!");
		} else {
			// Boolean.valueOf yields true only for "true" in any case, so a missing or other
			// doPage value is treated as false. The paginator is passed to the service and then
			// returned in the response.
			reservationList = reservationService.getCurrentReservationList(rdid,Boolean.valueOf(doPage),paginator,searchType,searchValue);
			resultMap.put("flag", "1");
			resultMap.put("reservationList", reservationList);
			resultMap.put("paginator", paginator);
		}		
		if (messages.size() > 0) {
			resultMap.put("msg", messages.get(0));
		}
	    return resultMap;
	}
	/**
	 * 历史排队/预约记录
	 * @param req
	 * @param resp
	 * @return
	 */
	@RequestMapping(value = "/api/reservation/getHistoryReservationList")
	@ResponseBody
	public Object getHistoryReservationList(HttpServletRequest req,
			HttpServletResponse resp) {

		String rdid = req.getParameter("rdid");
		String password = req.getParameter("password");
	    String doPage = req.getParameter("doPage"); 
	    String pageSize = req.getParameter("pageSize");
	    String toPage = req.getParameter("toPage");
	    String searchType = req.getParameter("searchType");
	    String searchValue = req.getParameter("searchValue");
	    Map<String, Object> resultMap = new HashMap<String, Object>();
	    resultMap.put("flag","0");
	    // Paging defaults match the current-list endpoint: 10 rows on page 1.
	    Paginator paginator = new Paginator();
	    if(pageSize!=null){
	    	paginator.setRows(Integer.valueOf(pageSize));
	    }else{
	    	paginator.setRows(10); //默认每页10条
	    }
	    if(toPage!=null){
	    	paginator.setPage(Integer.valueOf(toPage));
	    }else{
	    	paginator.setPage(1); //默认第1页
	    }
	    
	    Reader reader = new Reader();
	    reader.setRdid(rdid);
	    reader.setRdPasswd(password);
	    
	    List<String> messages = new ArrayList<String>();	
	    if (rdid == null || password == null) {
			messages.add("请传入读者证号和密码!");
		}		
		// Unlike the current-list endpoint, missing credentials return at once here.
		if (messages.size() > 0) {		
			resultMap.put("msg", messages.get(0));
			return resultMap;					
		}    	
	    
	    List<Reservation> reservationList = new ArrayList<Reservation>();
		if (!validatePwd(password,rdid) && !readerService.login(reader, messages, true)) {
			messages.add("读者验证失败，请检查读者证号和密码!");
		} else {
			// The history query takes the same doPage, paginator and search arguments as the
			// current-list query.
			reservationList = reservationService.getHistoryReservationList(rdid,Boolean.valueOf(doPage),paginator,searchType,searchValue);
			resultMap.put("flag", "1");
			resultMap.put("reservationList", reservationList);
			resultMap.put("paginator", paginator);
		}		
		if (messages.size() > 0) {
			resultMap.put("msg", messages.get(0));
		}
	    return resultMap;
	}


	/**
	 * 等待取书的预约
	 * 
	 * @param req
	 * @param resp
	 * @return
	 */
	@RequestMapping(value = "/api/reservation/getReservationGetBook")
	@ResponseBody
	public Object getReservationGetBook(HttpServletRequest req,
			HttpServletResponse resp) {
		String rdid = req.getParameter("rdid"); // 获取读者证号（登录名）
		String password = req.getParameter("password"); // 读者验证码
		Reader reader = new Reader();
		reader.setRdid(rdid);
		reader.setRdPasswd(password);
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("flag", "0");
		List<String> messages = new ArrayList<String>();	
		if (rdid == null || password == null) {
			messages.add("请传入读者证号和密码!");
		}		
		if (messages.size() > 0) {		
			resultMap.put("msg", messages.get(0));
			return resultMap;					
		}
		// Returns reservations waiting for pickup, with no paging or search parameters.
		List<Reservation> reservationList = new ArrayList<Reservation>();
		if (!validatePwd(password,rdid)&&!readerService.login(reader, messages, true)) {
			messages.add("读者验证失败，请检查读者证号和密码!");
		} else {
			resultMap.put("flag", "1");
			reservationList = reservationService.getReservationGetBookList(rdid);
			resultMap.put("reservationList", reservationList);
		}		
		if (messages.size() > 0) {
			resultMap.put("msg", messages.get(0));
		}
	    return resultMap;
	}
	/**
	 * 根据当天日期验证验证码
	 * 
	 */
	public boolean validatePwd(String pwd, String rdid) {
		// The token is the MD5 of rdid, today's date as yyyyMMdd, and rdid again. For rdid "A" and
		// day string d, the hash input is "A" + d + "A". The token changes when the server's date
		// changes, and the comparison is against the string that MD5Utils.encode returns.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return MD5Utils.encode(rdid + sdf.format(new Date()) + rdid)
				.equals(pwd);
	}

}
