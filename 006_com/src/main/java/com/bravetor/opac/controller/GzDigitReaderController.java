/*
 * Registers a new reader from a single-sign-on user. The register endpoint loads three system
 * options and requires a user principal. It then reuses the operator session stored under
 * OPERATOR_IN_SESSION, or creates one, before calling createReader. createReader takes the
 * identity number, name, sex and email from the principal's attributes, and the password and
 * mobile phone from request parameters. It collects validation tips in a ResponseResultWrapper and
 * checks the database for a duplicate id, the reader type and the library code. It then works out
 * fees and the card end date, builds an Opac2ReaderAdapter and passes it to addReaderTransaction,
 * and the wrapper's state picks the view that is returned.
 */
package com.bravetor.opac.controller;

import com.bingo.asp.authentication.AttributePrincipal;
import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.dao.Opac2AdapterDAO;
import com.bravetor.opac.domain.Operator;
import com.bravetor.opac.domain.OperatorSessionWrapper;
import com.bravetor.opac.interfaces.http.xml.Opac2ReaderAdapter;
import com.bravetor.opac.service.OperatorService;
import com.bravetor.opac.service.SystemOptionService;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/gzreader")
public class GzDigitReaderController {

	private final Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
	private SystemOptionService systemOptionService;
	@Autowired
	private OperatorService operatorService;
	@Autowired
	private Opac2AdapterDAO opac2AdapterDAO;

	private static final String DECIMAL2INTEGER = "DECIMAL2INTEGER";
	private static final String DECIMAL2DOUBLE = "DECIMAL2DOUBLE";

	/**
	 * The wrapper is stored only when it is non-null and has a non-null competNo. Otherwise
	 * OPERATOR_IN_SESSION stays unset, and the caller detects that by reading the attribute again.
	 */
	private void operatorAutoLogin(HttpServletRequest req, String operatorLoginId) {
		String ip = ClientVisitUtils.getRemortIP(req);
		OperatorSessionWrapper operatorSessionWrapper = operatorService.createOperatorSessionWrapper(operatorLoginId, ip);
		if (operatorSessionWrapper != null && operatorSessionWrapper.getCompetNo() != null)
			req.getSession().setAttribute("OPERATOR_IN_SESSION", operatorSessionWrapper);

	}

	/**
	 * A null, empty or whitespace-only value adds the tip. Tips accumulate, so every missing field
	 * is reported in one response instead of stopping at the first.
	 */
	private void checkValue(ResponseResultWrapper rrw, String value, String tip) {
		if (StringUtils.isBlank(value))
			rrw.tipList.add(tip);
	}

	public String getTrimmedStringFromRequest(HttpServletRequest req, String parameter) {
		if (parameter == null)
			return "";

		return StringUtils.trimToEmpty(req.getParameter(parameter));
	}

	/**
	 * A missing parameter or one made only of spaces yields "0", and " 12 " yields "12".
	 */
	public String getTrimToZeroFromRequest(HttpServletRequest req, String parameter) {
		if (parameter == null)
			return "0";
		String value = StringUtils.trimToEmpty(req.getParameter(parameter));
		if (StringUtils.isBlank(value))
			return "0";
		return value;
	}

	public String trimToZero(String str) {
		str = StringUtils.trimToEmpty(str);
		if (StringUtils.isBlank(str))
			return "0";
		return str;
	}

	/**
	 * Blank and non-numeric input both return defaultValue; for example, "abc" is logged and the
	 * default comes back. The result is an int, so defaultValue is unboxed on return and must be
	 * non-null.
	 */
	public int parseIntFromString(String srcStr, Integer defaultValue) {
		srcStr = StringUtils.trimToEmpty(srcStr);
		if (StringUtils.isBlank(srcStr))
			return defaultValue;

		int value = 0;
		try {
			value = Integer.parseInt(srcStr);
		} catch (NumberFormatException e) {
			log.error("parseIntFromString error, srcStr: " + srcStr, e);
			return defaultValue;
		}
		return value;
	}

	/**
	 * Blank input or text that fails to parse as yyyy-MM-dd returns null. SimpleDateFormat is
	 * lenient by default, so a month of 13 rolls into the next year instead of failing.
	 */
	public Date parseDateFromString(String srcStr) {
		srcStr = StringUtils.trimToEmpty(srcStr);
		if (StringUtils.isBlank(srcStr))
			return null;

		Date date = null;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd").parse(srcStr);
		} catch (ParseException e) {
			log.error("parseDateFromString, srcStr: " + srcStr, e);
		}
		return date;
	}

	/**
	 * 处理decimal值，转换成java中的基本类型。
	 */
	public void handleMapDecimal(Map<String, Object> srcMap, String method, String... keys) {
		// Only an explicit null array converts every key in the map. Calling with no keys passes
		// an empty array, which converts nothing.
		if (keys == null) {
			keys = srcMap.keySet().toArray(new String[0]);
		}
		for (String key : keys) {
			Object value = srcMap.get(key);
			if (value != null) {
				// Each selected non-null value is cast to BigDecimal and replaced in place. A
				// method string that matches neither constant leaves the map unchanged.
				if (method.equals(DECIMAL2INTEGER)) {
					// intValue drops the fraction, so 365.9 becomes 365.
					Integer i = ((BigDecimal) value).intValue();
					srcMap.put(key, i);
				} else if (method.equals(DECIMAL2DOUBLE)) {
					Double d = ((BigDecimal) value).doubleValue();
					srcMap.put(key, d);
				}
			}
		}
	}

	/**
	 * Only keys whose value is null or absent get 0.0. Existing values, whatever their type, are
	 * left as they are.
	 */
	public void initMapForDouble(Map<String, Object> map, String... keys) {
		if (map == null || keys == null)
			return;

		for (String key : keys) {
			Object value = map.get(key);
			if (value == null)
				map.put(key, 0.0);
		}
	}

	public void initMapForInt(Map<String, Object> map, String... keys) {
		if (map == null || keys == null)
			return;

		for (String key : keys) {
			Object value = map.get(key);
			if (value == null)
				map.put(key, 0);
		}
	}
	/**
	 * Reads a birth date out of a 15- or 18-character identity string. For 15 characters,
	 * characters 6-7 are a two-digit year prefixed with "19", followed by month and day. For 18
	 * characters, characters 6 to 13 form yyyyMMdd. Any other length or a blank string returns
	 * null, and an unparsable date is logged and also returns null.
	 */
	public Date convertRdBornDate(String rdBornDateStr) {
		if (StringUtils.isBlank(rdBornDateStr))
			return null;

		if (rdBornDateStr.length() == 15 || rdBornDateStr.length() == 18) {
			String year = "";
			String month = "";
			String date = "";
			if (rdBornDateStr.length() == 15) {
				year = "19" + rdBornDateStr.substring(6, 8);
				month = rdBornDateStr.substring(8, 10);
				date = rdBornDateStr.substring(10, 12);
			} else {
				year = rdBornDateStr.substring(6, 10);
				month = rdBornDateStr.substring(10, 12);
				date = rdBornDateStr.substring(12, 14);
			}

			String bornDateStr = year + month + date;
			Date bornDate = null;
			try {
				bornDate = new SimpleDateFormat("yyyyMMdd").parse(bornDateStr);
			} catch (ParseException e) {
				log.error("parse rdborndate error: " + rdBornDateStr, e);
			}
			return bornDate;
		} else {
			return null;
		}
	}

	/**
	 * Result carrier for createReader. state 1 means the reader was added, and state 0 covers both
	 * validation failures and a failed transaction. tipList holds the messages the endpoint shows
	 * as errors.
	 */
	class ResponseResultWrapper {

		public String cmd;
		public Integer verified = 0;
		public Integer state = 0;
		public Integer resend = 0;
		public List<String> tipList = new ArrayList<>();

		public ResponseResultWrapper() {
		};

		public ResponseResultWrapper(String cmd) {
			this.cmd = cmd;
		};

		/**
		 * A null tips array is skipped, and each supplied tip is appended in order.
		 */
		public ResponseResultWrapper(String cmd, Integer verified, Integer state, String... tips) {
			this.cmd = cmd;
			this.verified = verified;
			this.state = state;
			if (tips != null)
				this.tipList.addAll(Arrays.asList(tips));
		};

		public void addTip(String tip) {
			if (tip != null)
				this.tipList.add(tip);
		}

		public boolean hasTips() {
			return this.tipList.size() > 0;
		}
	}

	/**
	 * Validation runs in two stages, returning early after each: first blank-field checks, then
	 * database checks. Fees and dates are computed only after both pass, and a failed stage
	 * returns its tips with state 0.
	 */
	private ResponseResultWrapper createReader(OperatorSessionWrapper operatorSessionWrapper, HttpServletRequest req,
			AttributePrincipal principal, String defaultRdLib, String defaultRdType) {

		Operator currentOperator = operatorSessionWrapper.getOperator();

		// 直接获取参数进行trim，然后自己给默认值。

		String rdName = "";
		String rdCertify = "";
		String sex = "";
		String email="";
		// Attribute values are cast to String. userName and sex are URL-decoded as UTF-8, while
		// identifyNum and emailName are only trimmed. Keys not listed are ignored.
		if (principal != null) {
			Map<String, Object> userAttributes = principal.getAttributes();
			for (String key : userAttributes.keySet()) {
				String value = (String) userAttributes.get(key);
				if (key.equals("identifyNum")) {
					rdCertify = StringUtils.trimToEmpty(value);
				}else if (key.equals("userName")) {
					rdName = StringUtils.trimToEmpty(value);
					try {
						rdName=URLDecoder.decode(rdName, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else if (key.equals("sex")) {
					sex = StringUtils.trimToEmpty(value);
					try {
						sex=URLDecoder.decode(sex, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else if (key.equals("emailName")) {
					email=StringUtils.trimToEmpty(value);
				}
				 
			}
		 
		}

		// The identity number serves as the reader id and, further down, also as rdcertify and as
		// the source of the birth date.
		String rdid = rdCertify;
		String rdname = rdName;
		String password = getTrimmedStringFromRequest(req, "password");
		String mobilePhoneNumber = getTrimmedStringFromRequest(req, "mobilePhoneNumber");
		String rdcfstate = "1";
		String rdtype = defaultRdType;
		String rdlib = defaultRdLib;
		// The card starts today, formatted the same way it is parsed back when the end date is
		// computed.
		String rdstartdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String rdenddate = "";

		ResponseResultWrapper rrw = new ResponseResultWrapper();
		checkValue(rrw, rdid, "读者证号不能为空!");
		checkValue(rrw, rdname, "读者姓名不能为空!");
		checkValue(rrw, rdcfstate, "读者证状态不能为空!");
		checkValue(rrw, rdtype, "读者类型不能为空!");
		checkValue(rrw, rdlib, "读者开户馆不能为空!");
		checkValue(rrw, rdstartdate, "读者证启用日期不能为空!");
		checkValue(rrw, password, "读者密码不能为空!");
		// The length check runs only for a non-blank password, so a blank one gets just the
		// "cannot be empty" tip.
		if (StringUtils.isNotBlank(password) && password.length() < 6)
			rrw.addTip("读者密码长度至少为6位!");

		// Returning here keeps the database lookups below from running until all required fields
		// are present.
		if (rrw.hasTips())
			return rrw;

		if (opac2AdapterDAO.rdidExist(rdid))
			rrw.addTip("该身份证号已经注册了读者证，不能重复注册。");
		if (!opac2AdapterDAO.readerTypeExist(rdtype))
			rrw.addTip("不存在此读者类型!");
		if (!opac2AdapterDAO.libcodeExist(rdlib))
			rrw.addTip("不存在此分馆号!");

		if (rrw.hasTips())
			return rrw;

		// 发证费
		Map<String, Object> feesMap = opac2AdapterDAO.getFeesByReaderType(rdtype);
		// The fee values are turned into Double and valdate into Integer so the casts below unbox.
		// Each of these five entries must be present in the map.
		handleMapDecimal(feesMap, DECIMAL2DOUBLE, "deposity", "checkfee", "servicefee", "idfee");
		handleMapDecimal(feesMap, DECIMAL2INTEGER, "valdate");

		double deposity = (double) feesMap.get("deposity");
		double checkfee = (double) feesMap.get("checkfee");
		double servicefee = (double) feesMap.get("servicefee");
		double idfee = (double) feesMap.get("idfee");
		int valdate = (int) feesMap.get("valdate");

		// 发证费校验
		String cardfee = opac2AdapterDAO.getCardFeeByLibcode(currentOperator.getLibcode());
		cardfee = StringUtils.trimToEmpty(cardfee);

		// Each character of the library's card-fee string controls one fee: a '0' at position 0
		// waives checkfee, at position 1 servicefee and at position 2 idfee. Any other character,
		// or a shorter string, keeps the fee. For example, "101" waives only servicefee. deposity
		// is never waived.
		if (cardfee.length() > 0 && cardfee.charAt(0) == '0')
			checkfee = 0;
		if (cardfee.length() > 1 && cardfee.charAt(1) == '0')
			servicefee = 0;
		if (cardfee.length() > 2 && cardfee.charAt(2) == '0')
			idfee = 0;

		// 重新计算enddate
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// valdate counts days added to the start date, so a valdate of 365 ends the card 365 days
		// after today. If parsing fails, rdenddate stays empty and parseDateFromString later gives
		// a null end date.
		try {
			Date date = sdf.parse(rdstartdate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_MONTH, valdate);
			date = new Date(calendar.getTimeInMillis());
			rdenddate = sdf.format(date);
		} catch (ParseException e) {
			log.error("parse rdstartdate error, rdstartdate: " + rdstartdate);
		}

		// 其他
		String ip = operatorSessionWrapper.getIp();
		String rdcertify = rdid; // 填与读者证号相同的值
		String rdloginid = mobilePhoneNumber;
		String rdpasswd = password;
		// 性别默认为男
		String rdsex = "1";
		// Only the exact decoded value "女" gives 0. Any other value, including empty, keeps 1.
		if (sex.equals("女"))
			rdsex="0";
		String rdglobal = "0";
		// 此项留空
		String rdlibtype = "";
		String rdaddress = "";
		String rdpostcode = "";
		String rdemail = email;
		String rdphone = rdloginid; // 填与rdloginid相同
		String rdunit = "";
		String rdremark = "";
		String rdinterest = "";
		String rdspecialty = "";
		String rdsort1 = "";
		String rdsort2 = "";
		String rdsort3 = "";
		String rdsort4 = "";
		String rdsort5 = "";
		String rdnation = "";
		String rdnative = "";

		// The initial score comes from the reader type's default.
		int rdscore = opac2AdapterDAO.getDefaultScoreByReaderType(rdtype);
		String totalloannum = "0";
		String totalresnum = "0";
		String totalrenewnum = "0";
		String totalinterlibnum = "0";
		String totalpeccancy = "0";
		String operator = currentOperator.getLoginId();
		String sprule = "";
		String rdcenter = "0";
		String centerrule = "";

		Opac2ReaderAdapter reader = new Opac2ReaderAdapter();
		reader.setRdid(rdid);
		reader.setRdLoginId(rdloginid);
		reader.setRdPasswd(rdpasswd);
		reader.setRdName(rdname);
		reader.setRdCertify(rdcertify);
		// The birth date is taken from the identity number, so a length other than 15 or 18 leaves
		// it null.
		reader.setRdBornDate(convertRdBornDate(rdcertify));
		reader.setRdSex(parseIntFromString(rdsex, 0));
		reader.setRdcfstate(parseIntFromString(rdcfstate, 1));
		reader.setRdType(rdtype);
		reader.setRdGlobal(parseIntFromString(rdglobal, 0));
		reader.setRdLibType(rdlibtype);
		reader.setRdLib(rdlib);
		reader.setStartDate(parseDateFromString(rdstartdate));
		reader.setEndDate(parseDateFromString(rdenddate));
		reader.setRdAddress(rdaddress);
		reader.setRdPostCode(rdpostcode);
		reader.setRdEmail(rdemail);
		reader.setRdPhone(rdphone);
		reader.setRdUnit(rdunit);
		reader.setRdRemark(rdremark);
		reader.setRdInterest(rdinterest);
		reader.setRdSpecialty(rdspecialty);
		reader.setRdSort1(rdsort1);
		reader.setRdSort2(rdsort2);
		reader.setRdSort3(rdsort3);
		reader.setRdSort4(rdsort4);
		reader.setRdSort5(rdsort5);
		reader.setRdNation(rdnation);
		reader.setRdNative(rdnative);
		reader.setRdIntime(new Date());
		reader.setRdScore(rdscore);
		reader.setRdTotalLoanCount(parseIntFromString(totalloannum, 0));
		reader.setRdTotalResCount(parseIntFromString(totalresnum, 0));
		reader.setRdTotalRenewCount(parseIntFromString(totalrenewnum, 0));
		reader.setRdTotalBravetorNum(parseIntFromString(totalinterlibnum, 0));
		reader.setRdTotalPeccancy(parseIntFromString(totalpeccancy, 0));
		reader.setOperator(operator);
		reader.setDueTime(new Date());
		reader.setSprule(sprule);
		reader.setRdCenter(parseIntFromString(rdcenter, 0));
		reader.setCenterRule(centerrule);

		// The possibly waived fees and the deposit are passed along with the operator's library
		// code, login id and session IP. The boolean result alone decides success.
		boolean state = opac2AdapterDAO.addReaderTransaction(rdid, reader, checkfee, servicefee, idfee, deposity,
				currentOperator.getLibcode(), currentOperator.getLoginId(), ip);

		rrw.state = state ? 1 : 0;
		if (state)
			rrw.addTip("新建读者成功!");
		else
			rrw.addTip("新建读者失败!");

		return rrw;
	}

	@RequestMapping("/showGzDigitReaderRegister")
	public String showGzDigitReaderRegister() {
		return "gz_digit_reader";
	}

	@RequestMapping("/gzDigitReaderRegister")
	public ModelAndView gzDigitReaderRegister(HttpServletRequest request, HttpSession session) {

		ModelAndView mav = new ModelAndView("gz_digit_reader");

		// All three options must be set. Without the operator login id, no session can be created
		// automatically.
		String defaultOperatorLoginId = systemOptionService.getOptionValue("gzDigitReaderDefaultOpLoginId");
		String defaultRdLib = systemOptionService.getOptionValue("gzDigitReaderDefaultRdLib");
		String defaultRdType = systemOptionService.getOptionValue("gzDigitReaderDefaultRdType");

		if (StringUtils.isBlank(defaultOperatorLoginId) || StringUtils.isBlank(defaultRdType)
				|| StringUtils.isBlank(defaultRdLib)) {
			mav.addObject("errors", Arrays.asList("默认办证操作员账号、数字类型读者开户馆、读者开户馆未设置，请联系图书馆管理员。"));
			return mav;
		}

		// The principal is cast to AttributePrincipal, because createReader reads its attribute
		// map.
		AttributePrincipal principal = (AttributePrincipal) request.getUserPrincipal();
		log.info("principal: " + principal);
		if (principal == null) {
			mav.addObject("errors", Arrays.asList("只允许市民网用户进行数字类型读者注册。"));
			return mav;
		}

		// An existing operator session is reused. Otherwise the default operator is logged in, and
		// the attribute is read again to check that login succeeded.
		OperatorSessionWrapper operatorSessionWrapper = (OperatorSessionWrapper) session
				.getAttribute("OPERATOR_IN_SESSION");
		if (operatorSessionWrapper == null) {
			operatorAutoLogin(request, defaultOperatorLoginId);
			operatorSessionWrapper = (OperatorSessionWrapper) session.getAttribute("OPERATOR_IN_SESSION");
			if (operatorSessionWrapper == null) {
				log.error("操作员session创建不成功，无法进行读者注册处理，loginId：" + defaultOperatorLoginId);
				List<String> errors = Arrays.asList("操作员session创建不成功，无法进行读者注册处理。");
				mav.addObject("errors", errors);
				return mav;
			}
		}

		ResponseResultWrapper rrw = createReader(operatorSessionWrapper, request, principal, defaultRdLib,
				defaultRdType);
		// State 0 sends the user back to the form with all tips as errors. On success the info
		// view is returned without the tips.
		if (rrw.state == 0) {
			mav = new ModelAndView("gz_digit_reader");
			mav.addObject("errors", rrw.tipList);
		} else {
			mav = new ModelAndView("gz_digit_reader_info");
		}

		return mav;
	}
}
