/*
 * Serves the toy-circulation JSON endpoints: a library's reservation rules, reserving, cancelling
 * and listing reservations, borrowing and returning a toy, and a detail view with bibliographic,
 * holdings and parsed MARC data. Every endpoint first runs the interface licence check and answers
 * -1 if it fails. The reader-facing endpoints then load the reader by rdid, require a valid card
 * within its usable period, and fill in the client IP when the reader record has none. The work
 * itself is done by the injected services, which report problems by appending to a message list
 * that the controller turns into the response.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ToysReservation;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.PrelendService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.ToysReservationService;
import com.selledor.utils.marcUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Description: 玩具流通JSON接口
 **/
@Controller
public class JsonToyController {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private ToysReservationService toysReservationService;
	@Autowired
	public ReaderService readerService;
	@Autowired
	public PrelendService prelendService;
	@Autowired
	public ReaderDAO readerDao;
	@Autowired
	public BookService bookService;

	/**
	 * Builds the common response envelope; LinkedHashMap keeps the keys in the order code, msg,
	 * date when serialized, with the payload under "date". Codes used below: 0 success, -1
	 * licence, -2 operation failed, -3 rule messages, -4 authentication, -5 unknown reader, -6
	 * invalid card, -7 missing parameters, -10 unexpected error, and 2 for a failed borrow.
	 */
	public static LinkedHashMap<String, Object> Result(int code, String msg, Object data) {
		LinkedHashMap<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("code", code);
		result.put("msg", msg);
		result.put("date", data);
		return result;

	}

	@RequestMapping("/getAppointmentByLibcode")
	@ResponseBody
	//根据馆的ID获取玩具预约规则
	public Map getAppointmentByLibcode(HttpServletRequest request, HttpServletResponse response) {
		// Licence gate repeated in every endpoint: any RuntimeException from the check ends the
		// request with -1 before any parameter is read.
		try {
			ServiceLicenseUtil.validInterface("infcode052");
		} catch (RuntimeException e) {
			logger.error("Sub-lib loan ranking error.License:" + e.getMessage());
			return Result(-1, "授权失败", null);
		}
		// A missing or whitespace-only libcode returns -7 without calling the service.
		if (StringUtils.isBlank(request.getParameter("libcode"))) {
			return Result(-7, "预约参数缺失", null);
		}
		String libcode = request.getParameter("libcode");

		LinkedHashMap<String, List<String>> appointmentTime = new LinkedHashMap<>();
		try {
			List<String> message = new ArrayList<>();
			// The service returns the rules and appends any problems to message; the cast needs a
			// LinkedHashMap at runtime, and a ClassCastException or any other exception ends up in
			// the catch as -10.
			appointmentTime = (LinkedHashMap) toysReservationService.getAppointmentByLibcode(libcode, message);
			// Messages take precedence over the returned rules: they are joined with commas into
			// msg and no data is sent.
			if (message.size() > 0) {
				return Result(-3, StringUtils.join(message, ","), null);
			} else {
				return Result(0, "success", appointmentTime);
			}
		} catch (Exception e) {
			return Result(-10, "玩具流通规则获取失败", null);
		}
	}

	/**
	 * All four parameters are checked for blankness before anything is set, so on false the object
	 * is left untouched. A non-numeric bookrecno makes parseInt throw NumberFormatException, which
	 * the calling endpoints do not catch.
	 */
	public static boolean getToyReservationByRequest(ToysReservation toysReservation, HttpServletRequest request) {
		if (StringUtils.isBlank(request.getParameter("barcode")))
			return false;
		if (StringUtils.isBlank(request.getParameter("bookrecno")))
			return false;
		if (StringUtils.isBlank(request.getParameter("resday")))
			return false;
		if (StringUtils.isBlank(request.getParameter("resTime")))
			return false;

		toysReservation.setBarcode(request.getParameter("barcode"));
		toysReservation.setBookrecno(Integer.parseInt(request.getParameter("bookrecno")));
		toysReservation.setResday(request.getParameter("resday"));
		toysReservation.setResTime(request.getParameter("resTime"));

		return true;
	}

	/**
	 * 验证读者验证码
	 */
	public boolean validatePwd(String rdid, String pwd) {
		// The expected daily code is the MD5 of rdid, today's server date as yyyyMMdd, and rdid
		// again; for rdid A1 that is MD5 of A1, the eight-digit date, then A1, so a code only
		// matches on the day it was made.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return MD5Utils.encode(rdid + sdf.format(new Date()) + rdid).equals(pwd);
	}

	@RequestMapping("/predetermineToy")
	@ResponseBody
	//预约操作
	public Map predetermineToy(HttpServletRequest request, HttpServletResponse response) {
		try {
			ServiceLicenseUtil.validInterface("infcode052");
		} catch (RuntimeException e) {
			logger.error("Sub-lib loan ranking error.License:" + e.getMessage());
			return Result(-1, "授权失败", null);
		}
		//根据用户id获取用户信息
		String rdid = request.getParameter("rdid");
		Reader reader = readerService.getReaderByRdid(rdid);
		if (reader == null) {
			return Result(-5, "查找不到该证号[" + rdid + "]的读者！", null);
		}
		//判断读者证状态
		if (!readerDao.isReaderCardValid(rdid) || !readerDao.isReaderCardInUsablePeriod(rdid)) {
			return Result(-6, "该读者证不是【有效】状态，拒绝处理！", null);
		}
		//验证读者验证码或密码
		Reader credentials = new Reader();
		credentials.setRdid(rdid);
		credentials.setRdPasswd(request.getParameter("password"));
		// Accepts either the daily code or the normal password; because of short-circuit
		// evaluation, login is only tried when the daily code does not match.
		if (!validatePwd(rdid, credentials.getRdPasswd()) && !readerService.login(credentials, new ArrayList<String>(), true)) {
			return Result(-4, "读者验证失败，请检查读者证号和密码!", null);
		}
		//读者预约玩具ip
		if (StringUtils.isBlank(reader.getRdHostIp())) {
			reader.setRdHostIp(ClientVisitUtils.getRemortIP(request));
		}
		List<String> messages = new ArrayList<>();
		ToysReservation toysReservation = new ToysReservation();
		//根据用户信息获取其预约信息：图书条码号、图书编号的、预约日期等等
		boolean res = getToyReservationByRequest(toysReservation, request);
		//false 说明预约参数缺失
		if (res == false) {
			// Reached when any of barcode, bookrecno, resday or resTime is blank.
			return Result(-7, "预约参数缺失", null);
		}
		messages.clear();
		List<Map> list = new ArrayList<>();
		//并将用户信息放入其中
		Map<String, Object> params = new HashMap<>();
		// The service receives the raw request strings; the key resDay carries the request
		// parameter resday, and libcode is not checked for presence.
		params.put("libcode", request.getParameter("libcode"));
		params.put("barcode", request.getParameter("barcode"));
		params.put("bookrecno", request.getParameter("bookrecno"));
		params.put("resDay", request.getParameter("resday"));
		params.put("resTime", request.getParameter("resTime"));
		params.put("rdid", rdid);
		// Failure reasons collected in messages are joined with commas and returned as data under
		// -2.
		boolean reserved = toysReservationService.reserveToy(params, reader, messages);
		if (reserved) {
			return Result(0, "预约成功", reserved);
		} else {
			return Result(-2, "预约失败", StringUtils.join(messages, ","));
		}
	}

	@RequestMapping("/cancelPredetermineToy")
	@ResponseBody
	//取消预约信息
	public Map cancelPredetermineToy(HttpServletRequest request, HttpServletResponse response) {
		try {
			ServiceLicenseUtil.validInterface("infcode052");
		} catch (RuntimeException e) {
			logger.error("Sub-lib loan ranking error.License:" + e.getMessage());
			return Result(-1, "授权失败", null);
		}
		//根据用户id获取用户信息
		String rdid = request.getParameter("rdid");
		Reader reader = readerService.getReaderByRdid(rdid);
		if (reader == null) {
			return Result(-5, "查找不到该证号[" + rdid + "]的读者！", null);
		}
		//验证读者证的有效性
		if (!readerDao.isReaderCardValid(rdid) || !readerDao.isReaderCardInUsablePeriod(rdid)) {
			return Result(-6, "该读者证不是【有效】状态，拒绝处理！", null);
		}
		//读取ip
		if (StringUtils.isBlank(reader.getRdHostIp())) {
			reader.setRdHostIp(ClientVisitUtils.getRemortIP(request));
		}

		List<String> messages = new ArrayList<>();
		ToysReservation toysReservation = new ToysReservation();
		boolean res = getToyReservationByRequest(toysReservation, request);
		if (res == false) {
			// Uses the same four-field check as reservation, so a cancel request must also carry
			// resday and resTime.
			return Result(-7, "取消预约参数不全", null);
		}
		//将用户信息放入其中
		toysReservation.setRdid(reader.getRdid());
		messages.clear();
		//开始取消预约操作
		toysReservationService.cancelPredetermineToy(toysReservation, reader, messages);
		// The outcome is read only from messages: any entry gives -2 with the entries joined by
		// commas, none gives 0.
		if (messages.size() > 0) {
			return Result(-2, "玩具预约取消失败", StringUtils.join(messages.toArray(), ","));
		} else {
			return Result(0, "玩具预约取消成功", null);
		}


	}

	@RequestMapping("/getPredetermineToy")
	@ResponseBody
	//获取用户的预约信息
	public Map getPredetermineToy(HttpServletRequest request, HttpServletResponse response) {
		try {
			ServiceLicenseUtil.validInterface("infcode052");
		} catch (RuntimeException e) {
			logger.error("Sub-lib loan ranking error.License:" + e.getMessage());
			return Result(-1, "授权失败", null);
		}
		//获取用户信息
		String rdid = request.getParameter("rdid");
		Reader reader = readerService.getReaderByRdid(rdid);
		if (reader == null) {
			return Result(-5, "查找不到该证号[" + rdid + "]的读者！", null);
		}
		if (!readerDao.isReaderCardValid(rdid) || !readerDao.isReaderCardInUsablePeriod(rdid)) {
			return Result(-6, "该读者证不是【有效】状态，拒绝处理！", null);
		}
		if (StringUtils.isBlank(reader.getRdHostIp())) {
			reader.setRdHostIp(ClientVisitUtils.getRemortIP(request));
		}
		List<Map> list = new ArrayList<>();
		//将其放入其中
		Map<String, Object> map = new HashMap<>();
		// state is fixed to "1"; title and barcode go through as given and are null when the
		// parameter is absent.
		map.put("rdid", reader.getRdid());
		map.put("state", "1");
		map.put("b.title", request.getParameter("title"));
		map.put("t.barcode", request.getParameter("barcode"));

		Paginator paginator = new Paginator();
		// Paging defaults to page 1 and 10 rows, e.g. rows=20 without page gives page 1 of 20
		// rows; a non-numeric value throws NumberFormatException out of the endpoint.
		paginator.setPage(Integer.parseInt(StringUtils.isBlank(request.getParameter("page")) ? "1" : request.getParameter("page")));
		paginator.setRows(Integer.parseInt(StringUtils.isBlank(request.getParameter("rows")) ? "10" : request.getParameter("rows")));

		List<Map<String, Object>> prelendList = prelendService.getCurrentPredetermination(map, true, paginator);
		return Result(0, "查询读者预约记录成功", prelendList);

	}

	@RequestMapping("/borrowToy")
	@ResponseBody
	//玩具借阅
	public Map borrowToy(HttpServletRequest request, HttpServletResponse response) {
		try {
			ServiceLicenseUtil.validInterface("infcode052");
		} catch (RuntimeException e) {
			logger.error("Sub-lib loan ranking error.License:" + e.getMessage());
			return Result(-1, "授权失败", null);
		}
		//根据用户ID获取用户信息
		String rdid = request.getParameter("rdid");
		Reader reader = readerService.getReaderByRdid(rdid);
		if (reader == null) {
			return Result(-5, "查找不到该证号[" + rdid + "]的读者！", null);
		}
		if (!readerDao.isReaderCardValid(rdid) || !readerDao.isReaderCardInUsablePeriod(rdid)) {
			return Result(-6, "该读者证不是【有效】状态，拒绝处理！", null);
		}
		if (StringUtils.isBlank(reader.getRdHostIp())) {
			reader.setRdHostIp(ClientVisitUtils.getRemortIP(request));
		}

		List<String> message = new ArrayList<>();
		Map<String, Object> params = new HashMap<>();
		params.put("libcode", request.getParameter("libcode"));
		params.put("barcode", request.getParameter("barcode"));
		params.put("bookrecno", request.getParameter("bookrecno"));
		params.put("operator", request.getParameter("operator"));
		params.put("rdid", rdid);
		//开始借阅
		boolean borrow = toysReservationService.borrowToy(params, reader, message);
		if (borrow) {
			// On success the messages are joined with spaces into one string; on failure the list
			// itself is returned, with code 2.
			return Result(0, "玩具借阅成功", StringUtils.join(message, ' '));
		} else {
			return Result(2, "玩具借阅失败", message);
		}

	}

	@RequestMapping("/backToy")
	@ResponseBody
	//还玩具
	public Map backToy(HttpServletRequest request, HttpServletResponse response) {
		try {
			ServiceLicenseUtil.validInterface("infcode052");
		} catch (RuntimeException e) {
			logger.error("Sub-lib loan ranking error.License:" + e.getMessage());
			return Result(-1, "授权失败", null);
		}
		// Returning needs no reader lookup or card check; the IP always comes from the request and
		// the service gets a null reader.
		List<String> message = new ArrayList<>();
		Map<String, Object> params = new HashMap<>();
		params.put("libcode", request.getParameter("libcode"));
		params.put("barcode", request.getParameter("barcode"));
		params.put("bookrecno", request.getParameter("bookrecno"));
		params.put("operator", request.getParameter("operator"));
		params.put("ip", ClientVisitUtils.getRemortIP(request));
		//开始归还
		boolean borrow = toysReservationService.backToy(params, null, message);
		if (borrow) {
			return Result(0, "玩具归还成功", StringUtils.join(message, ' '));
		} else {
			return Result(-2, "玩具归还失败", message);
		}
	}

	/**
	 * 获取玩具的详细信息,图书书目,在馆信息
	 *
	 * @param bookrecno 书目记录号
	 */
	@RequestMapping("/api/toy/{bookrecno}")
	@ResponseBody
	public Map<String, Object> bookDetailAPI_(@PathVariable Long bookrecno, HttpServletRequest request) {

		try {
			ServiceLicenseUtil.validInterface("infcode052");
		} catch (RuntimeException e) {
			logger.error("Sub-lib loan ranking error.License:" + e.getMessage());
			return Result(-1, "授权失败", null);
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		//1 拼装书目信息
		Book book = bookService.getBookByBookrecno(bookrecno);
		map.put("biblios", book.getBiblios());
		//2 拼装该种书的所有馆藏地信息
		List<Holding> holdingList = bookService.getHoldingListByBookrecno(bookrecno);
		map.put("holdings", holdingList);

		try {
			// MARC parsing has its own try so a failure only drops the marc key while biblios and
			// holdings are still returned; each field name maps to a map of subfield code to text.
			Map<String, Object> marc = new HashMap<>();
			marcUtil util = bookService.getMarcUtil((book.getBiblios().getBookrecno()) + "");
			for (int i = 0; i < util.getFldBT().getRowCounts(); i++) {
				String name = (String) util.getFldBT().getValue(i, "name");//字段名
				String value = (String) util.getFldBT().getValue(i, "value");//字段值
				// Character 31 is the ASCII unit separator, which MARC uses to start each
				// subfield.
				String sDL = Character.toString((char) 31);
				Map<String, Object> subfields = new HashMap<>();
				if (org.apache.commons.lang.StringUtils.isNotBlank(value)) {
					// Example: separator, "aTitle", separator, "bPart" splits into an empty piece
					// (skipped), "aTitle" giving a -> Title, and "bPart" giving b -> Part. The
					// code comes from the trimmed piece but the text from the untrimmed one minus
					// its first char.
					String[] split = value.split(sDL);
					for (String sub : split) {
						if (StringUtils.isNotBlank(sub)) {
							if (sub.trim().length() > 1) {
								// Pieces whose first char is Chinese are dropped, a piece of one
								// non-blank char is stored under the empty key, and a repeated
								// subfield code overwrites the earlier one.
								boolean codeIsChinese = hasChinese(sub.trim().substring(0, 1));
								if (!codeIsChinese) {
									subfields.put(sub.trim().substring(0, 1), sub.substring(1));
								}
							} else subfields.put("", sub);
						}
					}
				}
				// Fields with the same name replace each other, so only the last occurrence of a
				// repeated tag is kept.
				marc.put(name, subfields);
			}
			map.put("marc", marc);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// On success this map goes out directly, without the code/msg/date envelope used for the
		// licence failure.
		return map;
	}

	//判断取出的值是否有中文
	public boolean hasChinese(String str) {
		if (StringUtils.isEmpty(str)) {
			return false;
		}
		// A string counts as Chinese when its bytes in the platform default charset outnumber its
		// chars: "a" is 1 byte for 1 char and gives false, while a CJK char takes more than one
		// byte in UTF-8 or GBK and gives true; any other multi-byte char counts the same.
		int zhongwen = str.getBytes().length;
		if (zhongwen == str.length()) {
			return false;
		} else {
			return true;
		}

	}
}
