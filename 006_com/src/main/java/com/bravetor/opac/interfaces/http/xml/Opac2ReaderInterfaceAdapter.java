/*
 * Spring MVC endpoint under /interface/opac2/reader that lets outside systems log in as a library
 * operator, create or edit operators and readers, look up branch, reader-type and reader data, and
 * manage reader cards, answering in XML built from the JAXB wrapper classes below. requestDispatch
 * is the single entry: it first lets handleShenglizhongshanSso answer plain-text single-sign-on
 * calls, then routes opLogin and verify to doOpLoginOrVerify, and for any other non-blank cmdACT
 * needs a UserSession under the session attribute "op", logging in on the fly from loginid and
 * passwd when none is stored. The do* handlers collect problems as tips on a ResponseResultWrapper
 * and return once tips exist, and only then read or write through Opac2AdapterDAO. DAO rows are
 * turned into XML elements by initEntries, RecordItemType or getRecordItemTypeList, after
 * handleMapDecimal has converted BigDecimal columns to Integer or Double.
 */
package com.bravetor.opac.interfaces.http.xml;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.EncryptDecryptData;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.dao.Opac2AdapterDAO;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.SystemOptionService;
import com.selledor.utils.UserSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Spring keeps one instance of this controller for all requests, so the fields below are shared
 * between request threads; the two date formats are locked where this class uses them.
 */
@Controller
@RequestMapping(value = "/interface/opac2/reader")
public class Opac2ReaderInterfaceAdapter {
	private Logger log = LoggerFactory
			.getLogger(Opac2ReaderInterfaceAdapter.class.getSimpleName());

	/**
	 * Shared yyyy-MM-dd parser for parseDateFromString; SimpleDateFormat keeps mutable parse
	 * state, so every use here locks on the instance.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Shared timestamp formatter for getDateString, locked in the same way.
	 */
	private SimpleDateFormat sdf_yyyyMMddHHmmss = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	@Autowired
	private SystemOptionService systemOptionService;
	@Autowired
	private Opac2AdapterDAO opac2AdapterDAO;
	@Autowired
	public LoanService loanService;
	
	
	
	/**
	 * While true, doUpdateReader books a deposit change only when the request carries isOK=1; if
	 * it were false, the change would be booked without that confirmation.
	 */
	private boolean checkClientFeeChange = true;
	
	/**
	 * Key mixed into the MD5 signatures checked by handleShenglizhongshanSso; it is static and is
	 * filled from the readerInterfaceKey system option by init, so it is null until init has run.
	 */
	private static String readerInterfaceKey = null;
	
    /**
     * Runs once after injection, when systemOptionService is available, so each later request
     * reuses the stored key.
     */
    @PostConstruct
    public void init(){
    	 readerInterfaceKey = systemOptionService.getOptionValue("readerInterfaceKey");
    	
    }
	
	/**
	 * Formats a timestamp as yyyy-MM-dd HH:mm:ss for log lines and returns null for a null date.
	 */
	public String getDateString(Date date) {
		if (date == null)
			return null;
		synchronized (sdf_yyyyMMddHHmmss) {
			return sdf_yyyyMMddHHmmss.format(date);
		}
	}

	/**
	 * Reads a request parameter trimmed, giving an empty string when the name is null or the
	 * parameter is absent, so callers test with isBlank and never receive null.
	 */
	public String getTrimmedStringFromRequest(HttpServletRequest req,
			String parameter) {
		if (parameter == null)
			return "";
		return StringUtils.trimToEmpty(req.getParameter(parameter));
	}

	/**
	 * Like getTrimmedStringFromRequest but gives "0" for a null name or a missing or blank value,
	 * so counters such as totalloannum reach parseIntFromString as a number.
	 */
	public String getTrimToZeroFromRequest(HttpServletRequest req,
			String parameter) {
		if (parameter == null)
			return "0";
		String value = StringUtils.trimToEmpty(req.getParameter(parameter));
		if (StringUtils.isBlank(value))
			return "0";
		else
			return value;
	}

	/**
	 * String form of the same rule: null or blank becomes "0", so "  " gives "0" and " 7 " gives
	 * "7".
	 */
	public String trimToZero(String str) {
		str = StringUtils.trimToEmpty(str);
		if (StringUtils.isBlank(str))
			return "0";
		else
			return str;
	}

	/**
	 * Parses a trimmed integer; blank input returns defaultValue silently, while text such as
	 * "12a" is logged and also returns defaultValue, so ("3", 0) gives 3 and ("x", 1) gives 1.
	 */
	public int parseIntFromString(String srcStr, Integer defaultValue) {
		srcStr = StringUtils.trimToEmpty(srcStr);
		if (StringUtils.isBlank(srcStr))
			return defaultValue;
		int value = 0;
		try {
			value = Integer.parseInt(srcStr);
			return value;
		} catch (NumberFormatException e) {
			log.error("parseIntFromString error, srcStr: " + srcStr, e);
			return defaultValue;
		}
	}

	/**
	 * Parses a yyyy-MM-dd date; blank input returns null and a parse failure is logged and also
	 * yields null, so callers store null instead of failing.
	 */
	public Date parseDateFromString(String srcStr) {
		srcStr = StringUtils.trimToEmpty(srcStr);
		if (StringUtils.isBlank(srcStr))
			return null;

		Date date = null;
		try {
			synchronized (sdf) {
				date = sdf.parse(srcStr);
			}
		} catch (ParseException e) {
			log.error("parseDateFromString, srcStr: " + srcStr, e);
		}
		return date;
	}

	/**
	 * Adds tip when value is blank; handlers call it once per required field so that all missing
	 * fields are reported together in one response.
	 */
	public void checkValue(ResponseResultWrapper rrw, String value, String tip) {
		if (StringUtils.isBlank(value)) {
			rrw.addTip(tip);
		}
	}

	/**
	 * Client address for logs: the x-forwarded-for header as sent when present, which can hold
	 * several comma-separated addresses, otherwise the socket's remote address.
	 */
	public static String getRemortIP(HttpServletRequest request) {
		if (request.getHeader("x-forwarded-for") == null) {
			return request.getRemoteAddr();
		}
		return request.getHeader("x-forwarded-for");
	}

	// 作为web层的节点包装类
	/**
	 * 输出的xml格式<br/>
	 * 
	 * <pre>
	 * 	&lt;result&gt;
	 * 		&lt;cmd&gt;newReader&lt;/cmd&gt;
	 * 		&lt;state&gt;0&lt;/state&gt;
	 * 		&lt;verified&gt;1&lt;/verified&gt;
	 * 		&lt;tips&gt;
	 * 			&lt;tip&gt;exception message&lt;/tip&gt;
	 * 		&lt;/tips&gt;
	 * 	&lt;/result&gt;
	 * </pre>
	 */
	@XmlRootElement(name = "result")
	private static class ResponseResultWrapper {
		/**
		 * Echo of the cmdACT that produced this response.
		 */
		public String cmd;
		/**
		 * 1 once the operator is logged in for this request, 0 otherwise; requestDispatch sets it
		 * to 0 when the inline login fails.
		 */
		public Integer verified = 0;
		/**
		 * 1 when the requested action succeeded; it starts at 0, so an early return with tips
		 * reports failure.
		 */
		public Integer state = 0;
		/**
		 * Only doCardState writes this field, setting it to 0 when a card cancellation is refused.
		 */
		public Integer resend = 0;

		/**
		 * Serialized as a tips element holding one tip child per message; handlers test this list
		 * through hasTips to stop early.
		 */
		@XmlElementWrapper(name = "tips")
		@XmlElement(name = "tip")
		public List<String> tipList = new ArrayList<>();

		/**
		 * Free-form child elements of result, one per map entry, filled by initEntries.
		 */
		@XmlAnyElement
		public List<JAXBElement> entries = new ArrayList<>();

		public ResponseResultWrapper() {

		}

		public ResponseResultWrapper(String cmd) {
			this.cmd = cmd;
		}

		/**
		 * Main constructor; a null varargs array adds no tips, otherwise the given tips are added
		 * in order.
		 */
		public ResponseResultWrapper(String cmd, Integer verified,
				Integer state, String... tips) {
			this.cmd = cmd;
			this.verified = verified;
			this.state = state;
			if (tips != null) {
				tipList.addAll(Arrays.asList(tips));
			}
		}

		/**
		 * Null tips are ignored, so callers may pass optional messages directly.
		 */
		public void addTip(String tip) {
			if (tip != null)
				tipList.add(tip);
		}

		public boolean hasTips() {
			return tipList.size() > 0 ? true : false;
		}

		/**
		 * Turns each entry into an element named by the lower-cased key with the value's toString
		 * as text; a null value is first replaced by "" inside the caller's map, so an entry
		 * rdenddate=null yields an empty rdenddate element and leaves "" in the map.
		 */
		public void initEntries(Map<String, Object> map) {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				if (entry.getValue() == null) {
					entry.setValue("");
				}
				entries.add(new JAXBElement(new QName(entry.getKey()
						.toLowerCase()), String.class, entry.getValue()
						.toString()));
			}
		}
	}

	/**
	 * Result returned by a successful verify login, adding libcode and libname elements for the
	 * operator's branch.
	 */
	@XmlRootElement(name = "result")
	private static class ResponseResultWrapperForOperatorLogin extends
			ResponseResultWrapper {
		public String libcode;
		public String libname;

		public ResponseResultWrapperForOperatorLogin() {
					
			
		}

		public ResponseResultWrapperForOperatorLogin(String libcode,
				String libname) {
			this.libcode = libcode;
			this.libname = libname;
		}

	}

	/**
	 * One record element whose children are arbitrary named elements; the map constructor keeps
	 * keys as given, unlike initEntries and marshalMapToList, which lower-case them.
	 */
	@XmlType(name = "record")
	private static class RecordItemType {
		@XmlAnyElement
		public List<JAXBElement> entries = new ArrayList<>();

		public RecordItemType() {
					
			
		}

		/**
		 * Builds entries from a string map, writing "" back into the map for null values before
		 * adding them.
		 */
		public RecordItemType(Map<String, String> map) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (entry.getValue() == null) {
					entry.setValue("");
				}
				entries.add(new JAXBElement(new QName(entry.getKey()),
						String.class, entry.getValue().toString()));
			}
		}
	}

	/**
	 * Result carrying a values element with any number of record children, used for row lists such
	 * as branch data, reader types and reader details.
	 */
	@XmlRootElement(name = "result")
	private static class ResponseResultWrapperWithRecordValues extends
			ResponseResultWrapper {

		public ResponseResultWrapperWithRecordValues() {
					
			
		};

		public ResponseResultWrapperWithRecordValues(String cmdACT,
				Integer verified, Integer state, String... tips) {
			super(cmdACT, verified, state, tips);
		}

		@XmlElementWrapper(name = "values")
		@XmlElement(name = "record")
		public List<RecordItemType> recordItemTypeList = new ArrayList<>();
	}

	/**
	 * Result carrying a single values element whose children are the fields of one record, used by
	 * doCheckRdidAndRdcertify.
	 */
	@XmlRootElement(name = "result")
	private static class ResponseResultWrapperWithValues extends
			ResponseResultWrapper {
		public ResponseResultWrapperWithValues() {
					
			
		}

		public ResponseResultWrapperWithValues(String cmdACT, Integer verified,
				Integer state, String... tips) {
			super(cmdACT, verified, state, tips);
		}

		@XmlElement(name = "values")
		RecordItemType recordItemType = new RecordItemType();
	}

	/**
	 * Appends one element per entry to list, lower-casing the key and writing "" into map for a
	 * null value; for example RDID=A1 and RDNAME=null add an rdid element with text A1 and an
	 * empty rdname element.
	 */
	public static void marshalMapToList(List<JAXBElement> list,
			Map<String, Object> map) {
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (entry.getValue() == null)
				entry.setValue("");
			list.add(new JAXBElement(new QName(entry.getKey().toLowerCase()),
					String.class, entry.getValue().toString()));
		}
	}

	/**
	 * Wraps each DAO row in its own RecordItemType in input order, so three rows become three
	 * record elements under values and an empty list gives an empty values element.
	 */
	public static List<RecordItemType> getRecordItemTypeList(
			List<Map<String, Object>> mapList) {
		List<RecordItemType> recordItemTypeList = new ArrayList<>(
				mapList.size());
		for (Map<String, Object> map : mapList) {
			RecordItemType recordItemType = new RecordItemType();
			marshalMapToList(recordItemType.entries, map);
			recordItemTypeList.add(recordItemType);
		}
		return recordItemTypeList;
	}

	/**
	 * Writes content as a UTF-8 plain-text body with status 200 and closes the writer; an
	 * IOException is only logged, and the caller then returns null as the handler result.
	 */
	public void writePlainText(HttpServletResponse res, String content) {
		res.setStatus(200);
		res.setContentType("text/plain; charset=UTF-8");
		res.setHeader("X-Content-Type-Options", "nosniff");
		PrintWriter writer = null;
		try {
			writer = res.getWriter();
			writer.print(content);
		} catch (IOException e) {
			log.error("write plain text to client error", e);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
	
	/**
	 * Answers single-sign-on calls in plain text and returns true once it has written a reply, or
	 * false when uid is blank so requestDispatch goes on with cmdACT. With uid and no newpwd it
	 * checks a signature and replies {code:0} or {code:1,displayname:"name"}; with both it changes
	 * the reader password after a signature check and replies 1 on success, 0 otherwise. A check
	 * expects sn = MD5(uid + readerInterfaceKey + stored password + time); a change expects
	 * MD5(uid + readerInterfaceKey + newpwd + time + stored password).
	 */
	public boolean handleShenglizhongshanSso(HttpServletRequest req, HttpServletResponse res){
		String uid = StringUtils.trimToEmpty(req.getParameter("uid"));
		String newpwd = StringUtils.trimToEmpty(req.getParameter("newpwd"));
		String time = StringUtils.trimToEmpty(req.getParameter("time"));
		String sn = StringUtils.trimToEmpty(req.getParameter("sn"));
		// The incoming signature is lower-cased and the comparisons below also ignore case, so an
		// upper-case hex digest still matches.
		sn = sn.toLowerCase();
		
		StringBuffer result = new StringBuffer();
		// Check mode: uid given, no new password.
		if(StringUtils.isNotBlank(uid) && StringUtils.isBlank(newpwd)){
			// An unknown reader id gets the same {code:0} reply as a wrong signature.
			boolean uidExist = opac2AdapterDAO.rdidExist(uid);
			if(!uidExist){
				result.append("{code:0}");
				writePlainText(res, result.toString());
				return true;
			}else{
				Map<String, Object> readerInfoMap = opac2AdapterDAO.getReaderPlainInfoByRdid(uid);
				String pwd = StringUtils.trimToEmpty((String) readerInfoMap.get("rdpasswd"));
				
				// The second candidate hashes the lower-cased stored password, so a caller that
				// hashed that form is accepted as well as one that hashed it unchanged.
				String mySN = MD5Utils.encode(uid + Opac2ReaderInterfaceAdapter.readerInterfaceKey + pwd + time);
				String mySN1 = MD5Utils.encode(uid + Opac2ReaderInterfaceAdapter.readerInterfaceKey + pwd.toLowerCase() + time);
				if(!sn.equalsIgnoreCase(mySN) && !sn.equalsIgnoreCase(mySN1)){
					result.append("{code:0}");
				}else{
					String readerName = (String) readerInfoMap.get("rdname");
					result.append("{code:1,displayname:\"" + readerName + "\"}");
				}
				writePlainText(res, result.toString());
				return true;	
			}
		}else if(StringUtils.isNotBlank(uid)){
			if(StringUtils.isBlank(newpwd)){
				result.append("0");
				writePlainText(res, result.toString());
				return true;
			}else{
				// Change mode: an unknown uid is answered with 0 and nothing is written.
				boolean uidExist = opac2AdapterDAO.rdidExist(uid);
				
				if(!uidExist){
					result.append("0");
					writePlainText(res, result.toString());
					return true;
				}else{
					// The reply starts as 0 and is reset to 1 only after a matching signature and
					// a successful updateReaderPassword.
					result.append("0");
					Map<String, Object> readerInfoMap = opac2AdapterDAO.getReaderPlainInfoByRdid(uid);
					String pwd = StringUtils.trimToEmpty((String) readerInfoMap.get("rdpasswd"));
					String mySN = MD5Utils.encode(uid + Opac2ReaderInterfaceAdapter.readerInterfaceKey + newpwd + time + pwd);
					String mySN1 = MD5Utils.encode(uid + Opac2ReaderInterfaceAdapter.readerInterfaceKey + newpwd + time + pwd.toLowerCase());
					if(sn.equalsIgnoreCase(mySN) || sn.equalsIgnoreCase(mySN1)){
						boolean updateState = opac2AdapterDAO.updateReaderPassword(uid, newpwd);
						if(updateState){
							result.setLength(0);
							result.append("1");
						}
					}
					writePlainText(res, result.toString());
					return true;
				}
			}
		}else{
			// No uid: not an SSO call, so cmdACT handling continues in requestDispatch.
			return false;
		}
		
	}

	/**
	 * Single entry point under this mapping; returns an XML wrapper, or null when a plain-text
	 * reply or a redirect has already been written to res.
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping(value = { "", "/" }, produces = "application/xml")
	@ResponseBody
	public Object requestDispatch(HttpServletRequest req,
			HttpServletResponse res) {
		String cmdACT = StringUtils.trimToEmpty(req.getParameter("cmdACT"));
		log.info("cmdACT: " + cmdACT);
		String furl = StringUtils.trimToEmpty(req.getParameter("furl"));

		// basePath rebuilds scheme, host, port and context path and is the prefix for redirect
		// targets such as /common/noLogin.html.
		String path = req.getContextPath();
		String basePath = req.getScheme() + "://" + req.getServerName() + ":"
				+ req.getServerPort() + path;
		if (StringUtils.isBlank(furl))
			furl = basePath + "/websearch/WebReader?columnID="
					+ 3
					+ "&amp;cmdACT=ReaderInput_new";
		
		/**
		 * 单点登录时的读者验证与密码修改请求, 已处理则直接返回
		 */
		boolean isHandleShenglizhongshanSso = handleShenglizhongshanSso(req, res);
		// SSO is checked before cmdACT, so a request carrying uid is answered as SSO even when it
		// also names a command.
		if(isHandleShenglizhongshanSso){
			return null;
		}
		
		// Without a command nothing can be routed; the reply carries two tips and leaves verified
		// and state at 0.
		if (StringUtils.isBlank(cmdACT))
			return new ResponseResultWrapper(cmdACT, 0, 0, "请指定cmdACT进行操作", "请先登录验证");
		// Login commands work without an existing session; all other commands pass the session
		// check below.
		if (cmdACT.equals("opLogin") || cmdACT.equals("verify")) {
			// op login
			return doOpLoginOrVerify(req, res, cmdACT);
		} else {
			// op RPC
			ResponseResultWrapper rrw = new ResponseResultWrapper(cmdACT, 1, 0);
			// The session is created when needed because a successful inline login stores the
			// operator in it for later calls.
			HttpSession session = req.getSession(true);
			UserSession us = (UserSession) session.getAttribute("op");

			boolean finalVerified = true;
			// No operator in the session: try an inline login with loginid and passwd from this
			// request. Here passwd goes to getOperator as sent, without the isPwdDes decryption
			// that doOpLoginOrVerify offers.
			if (us == null) {
				String loginId = StringUtils.trimToEmpty(req
						.getParameter("loginid"));
				String passwd = StringUtils.trimToEmpty(req
						.getParameter("passwd"));

				if (StringUtils.isBlank(loginId) || StringUtils.isBlank(passwd))
					finalVerified = false;
				else {
					Map<String, Object> operatorMap = opac2AdapterDAO
							.getOperator(loginId, passwd);
					if (operatorMap == null)
						finalVerified = false;
					else {
						us = new UserSession();
						// recno is read as a BigDecimal and stored as its plain string, so 42
						// becomes "42" rather than a scientific form.
						us.setID(((java.math.BigDecimal) operatorMap
								.get("recno")).toPlainString());
						us.setLibcode((String) operatorMap.get("libcode"));
						us.setLoginID((String) operatorMap.get("loginid"));
						us.setName((String) operatorMap.get("name"));
						us.setWorkSite((String) operatorMap.get("worksite"));
						us.setStyle((String) operatorMap.get("style"));
						us.setIP(ClientVisitUtils.getRemortIP(req));

						String libName = opac2AdapterDAO
								.getSimpleNameOfLibcode(us.getLibcode());
						us.setLibName(libName);

						// An operator without a privilege entry is refused: opLogin is redirected
						// to noLogin.html and returns null, any other command gets a tip.
						String priv = opac2AdapterDAO.getOperatorCompetno(us
								.getID());
						if (priv == null) {
							finalVerified = false;
							if (cmdACT.equals("opLogin")) {
								try {
									res.sendRedirect(basePath
											+ "/common/noLogin.html");
								} catch (IOException e) {
									log.error("sendRedirect error, url: "
											+ basePath + "/common/noLogin.html",
											e);
								}
								return null;
							} else {
								rrw.addTip("获取管理员权限失败!");
								return rrw;
							}
						} else {
							// The finished operator is stored under "op", so later requests in
							// this session skip the login block.
							us.setPrivilege(priv);
							us.setSessionXML();
							session.setAttribute("op", us);
							finalVerified = true;
						}
					}
				}// op login end
				// A failed inline login returns verified 0 with a tip and runs no command.
				if (!finalVerified) {
					rrw.verified = 0;
					rrw.addTip("没有登录!");
					return rrw;
				} else
					rrw.verified = 1;
			}// verified end

			// Sets logtab to log_sys on the session operator before any command runs.
			us.setLogtab("log_sys");

			// Branch-scoped lookups receive the operator's own libcode, not a value from the
			// request; an unknown cmdACT falls through to null.
			if (cmdACT.equals("newOperator")) {
				return doNewOperator(req, res, cmdACT, us);
			} else if (cmdACT.equals("updateOperator")) {
				return doUpdateOperator(req, res, cmdACT, us);
			} else if (cmdACT.equals("getLibcode")) {
				String libcode = us.getLibcode();
				return doGetLibcodeInfo(req, res, cmdACT, libcode);
			} else if (cmdACT.equals("checkRdidAndRdcertify")) {
				String libcode = us.getLibcode();
				return doCheckRdidAndRdcertify(req, res, cmdACT, libcode);
			} else if (cmdACT.equals("getRdtype")) {
				String libcode = us.getLibcode();
				return doGetRdtypeInfo(req, res, cmdACT, libcode);
			} else if (cmdACT.equals("getGlobalRdtype")) {
				return doGetGlobalRdtypeInfo(req, res, cmdACT);
			} else if (cmdACT.equals("initNewReader")) {
				String libcode = us.getLibcode();
				return doInitNewReader(req, res, cmdACT, libcode);
			} else if (cmdACT.equals("newReader")) {
				return doNewReader(req, res, cmdACT, us);
			} else if (cmdACT.equals("updateReader")) {
				return doUpdateReader(req, res, cmdACT, us);
			} else if (cmdACT.equals("getRdInfo")) {
				return doGetReaderInfo(req, res, cmdACT, us);
			} else if (cmdACT.equals("getRdInfoTmp")) {
				return doGetReaderTmpInfo(req, res, cmdACT);
			} else if ("cardState".equals(cmdACT)) {
				
				return doCardState(req, res, cmdACT, us);
			} else {
				return null;
			}
		}
	}

	/**
	 * Handles opLogin and verify: both check loginid and passwd, optionally decrypt the password,
	 * look up the operator and store a UserSession under "op". opLogin answers by redirecting to
	 * maxMain.jsp on success or noLogin.html on failure and returns null; verify answers in XML
	 * with libcode and libname on success or with a tip on failure.
	 */
	public ResponseResultWrapper doOpLoginOrVerify(HttpServletRequest req,
			HttpServletResponse res, String cmdACT) {
		String basePath = req.getScheme() + "://" + req.getServerName() + ":"
				+ req.getServerPort() + req.getContextPath();
		String loginId = StringUtils.trimToEmpty(req.getParameter("loginid"));
		String passwd = StringUtils.trimToEmpty(req.getParameter("passwd"));
		ResponseResultWrapper rrw = new ResponseResultWrapper(cmdACT);
		checkValue(rrw, loginId, "登录账号不能为空!");
		checkValue(rrw, passwd, "登录密码不能为空!");
		// With isPwdDes=1 the password arrives DES-encrypted; it is decrypted with sKey and
		// MD5-encoded, so getOperator receives the MD5 form, while any other value passes passwd
		// through unchanged.
		String isPwdDes = getTrimmedStringFromRequest(req, "isPwdDes");
		
		String sKey = "DES_KEY_PLACEHOLDER";
		
		if(isPwdDes.equals("1"))
		{
			try{
				passwd = EncryptDecryptData.decrypt(sKey, passwd);
				passwd = MD5Utils.encode(passwd);
			}catch (Exception e) {
				// A decryption error becomes a tip, which stops the login at the hasTips check
				// below.
				log.error("DES解密出现异常: ", e);
				rrw.addTip("无法解析此密码!");
			}
			
		}
		// Missing fields or an unreadable password end here before any lookup.
		if (rrw.hasTips())
			return rrw;
		boolean isInterfaceLogin = false;
		if (cmdACT.equals("verify")) {
			isInterfaceLogin = true;
		}
		HttpSession session = req.getSession(true);
		
		Map<String, Object> operatorMap = opac2AdapterDAO.getOperator(loginId,
				passwd);
		UserSession us = (UserSession) session.getAttribute("ctassert");
		if (operatorMap == null) {
			if (cmdACT.equals("opLogin")) {
				try {
					res.sendRedirect(basePath + "/common/noLogin.html");
				} catch (IOException e) {
					log.error("sendRedirect error, url: " + basePath
							+ "/common/noLogin.html", e);
				}
				return null;
			} else {
				rrw.addTip("登录失败!");
				return rrw;
			}
		} else {
			us = new UserSession();
			// recno is taken as a BigDecimal and, when that cast fails, as an Integer.
			try {
				us.setID(((java.math.BigDecimal) operatorMap.get("recno"))
						.toPlainString());
			} catch (Exception e) {
				us.setID(Integer.toString((Integer) operatorMap.get("recno")));
			}
			us.setLibcode((String) operatorMap.get("libcode"));
			us.setLoginID((String) operatorMap.get("loginid"));
			us.setName((String) operatorMap.get("name"));
			us.setWorkSite((String) operatorMap.get("worksite"));
			us.setStyle((String) operatorMap.get("style"));
			us.setIP(ClientVisitUtils.getRemortIP(req));
			String libName = opac2AdapterDAO.getSimpleNameOfLibcode(us
					.getLibcode());
			us.setLibName(libName);
			String priv = opac2AdapterDAO.getOperatorCompetno(us.getID());
			if (priv == null) {
				if (cmdACT.equals("opLogin")) {
					try {
						res.sendRedirect(basePath + "/common/noLogin.html");
					} catch (IOException e) {
						log.error("sendRedirect error, url: " + basePath
								+ "/common/noLogin.html", e);
					}
					return null;
				} else {
					rrw.addTip("获取管理员权限失败!");
					return rrw;
				}
			} else {

				us.setPrivilege(priv);

				us.setSessionXML();
				// Storing under "op" is what requestDispatch looks for on later commands.
				session.setAttribute("op", us);
				log.info(us.getLoginID() + " 在 " + getDateString(new Date())
						+ " 登录成功");
				if (isInterfaceLogin) {
					ResponseResultWrapperForOperatorLogin rrwo = new ResponseResultWrapperForOperatorLogin(
							us.getLibcode(), us.getLibName());
					rrwo.cmd = cmdACT;
					rrwo.state = 1;
					rrwo.verified = 1;
					return rrwo;
				} else {
					try {
						res.sendRedirect(basePath + "/common/maxMain.jsp");
					} catch (IOException e) {
						log.error("sendRedirect error, url: " + basePath
								+ "/common/maxMain.jsp", e);
					}
					return null;
				}
			}
		}
	}

	/**
	 * Creates an operator. Required fields are checked first; then the login id must be new, the
	 * branch must exist, and an operator whose libcode is not 999 may create operators only for
	 * that libcode. All such failures are returned together as tips before anything is written.
	 */
	public ResponseResultWrapper doNewOperator(HttpServletRequest req,
			HttpServletResponse res, String cmdACT, UserSession us) {
		String loginId = getTrimmedStringFromRequest(req, "loginid");
		String passwd = getTrimmedStringFromRequest(req, "passwd");
		String name = getTrimmedStringFromRequest(req, "name");
		String libcode = getTrimmedStringFromRequest(req, "libcode");

		ResponseResultWrapper rrw = new ResponseResultWrapper(cmdACT, 1, 0);

		checkValue(rrw, loginId, "登录账号不能为空!");
		checkValue(rrw, passwd, "密码不能为空!");
		checkValue(rrw, name, "姓名不能为空!");
		checkValue(rrw, libcode, "分馆号不能为空!");
		if (rrw.hasTips())
			return rrw;

		if (opac2AdapterDAO.loginIdExist(loginId))
			rrw.addTip("已经存在此登录账号!请重新选择一个登录账号");

		if (!opac2AdapterDAO.libcodeExist(libcode))
			rrw.addTip("不存在此分馆号!");
		// For example an operator of branch A asking for branch B gets this tip, while an operator
		// with libcode 999 passes.
		if (!us.getLibcode().equals("999") && !libcode.equals(us.getLibcode()))
			rrw.addTip("您没有新建其它分馆操作员的权限!");
		// Same optional DES-then-MD5 handling as in doOpLoginOrVerify, applied before the password
		// is stored.
		String isPwdDes = getTrimmedStringFromRequest(req, "isPwdDes");
		
		String sKey = "DES_KEY_PLACEHOLDER";
		
		if(isPwdDes.equals("1"))
		{
			try{
				passwd = EncryptDecryptData.decrypt(sKey, passwd);
				passwd = MD5Utils.encode(passwd);
			}catch (Exception e) {
				log.error("DES解密出现异常: ", e);
				rrw.addTip("无法解析此密码!");
			}
			
		}
		if (rrw.hasTips())
			return rrw;

		String email = getTrimmedStringFromRequest(req, "email");
		String telno = getTrimmedStringFromRequest(req, "telno");
		// The record number comes from the DAO sequence before the insert; createOperator
		// returning false becomes a tip with state 0.
		Long recno = opac2AdapterDAO.getOperatorNextSeqId();
		boolean state = opac2AdapterDAO.createOperator(recno, libcode, loginId,
				passwd, name, email, telno);
		if (!state) {
			rrw.addTip("新建操作员失败!");
		} else {
			rrw.state = 1;
		}
		return rrw;
	}

	/**
	 * Updates an operator found by login id, with the same field checks and optional DES password
	 * as doNewOperator.
	 */
	public ResponseResultWrapper doUpdateOperator(HttpServletRequest req,
			HttpServletResponse res, String cmdACT, UserSession us) {
		String loginId = getTrimmedStringFromRequest(req, "loginid");
		String passwd = getTrimmedStringFromRequest(req, "passwd");
		String name = getTrimmedStringFromRequest(req, "name");
		String libcode = getTrimmedStringFromRequest(req, "libcode");

		ResponseResultWrapper rrw = new ResponseResultWrapper(cmdACT, 1, 0);

		checkValue(rrw, loginId, "登录账号不能为空!");
		checkValue(rrw, passwd, "密码不能为空!");
		checkValue(rrw, name, "姓名不能为空!");
		checkValue(rrw, libcode, "分馆号不能为空!");
		if (rrw.hasTips())
			return rrw;

		if (!opac2AdapterDAO.loginIdExist(loginId)) {
			rrw.addTip("不存在此登录账号!");
		}

		if (!opac2AdapterDAO.libcodeExist(libcode))
			rrw.addTip("不存在此分馆号!");
		// An operator whose libcode is not 999 must name their own branch and the target's stored
		// branch must also be theirs, so an operator of branch A can neither edit an operator of B
		// nor move one into A.
		if (!us.getLibcode().equals("999") && (!libcode.equals(us.getLibcode())
				|| !us.getLibcode().equals(opac2AdapterDAO.getOperatorLibcodeByLoginId(loginId))))
			rrw.addTip("您没有修改其它分馆操作员的权限!");
		String isPwdDes = getTrimmedStringFromRequest(req, "isPwdDes");
		
		String sKey = "DES_KEY_PLACEHOLDER";
		
		if(isPwdDes.equals("1"))
		{
			try{
				passwd = EncryptDecryptData.decrypt(sKey, passwd);
				passwd = MD5Utils.encode(passwd);
			}catch (Exception e) {
				log.error("DES解密出现异常: ", e);
				rrw.addTip("无法解析此密码!");
			}
			
		}
		if (rrw.hasTips())
			return rrw;

		String email = getTrimmedStringFromRequest(req, "email");
		String telno = getTrimmedStringFromRequest(req, "telno");
		opac2AdapterDAO.getOperatorRecnoByLoginId(loginId);
		boolean state = opac2AdapterDAO.updateOperatorByLoginId(libcode,
				passwd, name, email, telno, loginId);
		// Unlike creation, success here also adds a tip.
		if (!state) {
			rrw.addTip("修改操作员失败!");
		} else {
			rrw.state = 1;
			rrw.addTip("修改操作员成功!");
		}
		return rrw;
	}

	/**
	 * Returns branch rows for the operator's libcode as records with state 1, including when no
	 * row is found.
	 */
	public ResponseResultWrapper doGetLibcodeInfo(HttpServletRequest req,
			HttpServletResponse res, String cmdACT, String libcode) {
		List<Map<String, Object>> resultList = opac2AdapterDAO
				.getLibcodeInfo(libcode);
		ResponseResultWrapperWithRecordValues rrw = 
		new ResponseResultWrapperWithRecordValues(cmdACT, 1, 1);
		rrw.recordItemTypeList = getRecordItemTypeList(resultList);
		return rrw;
	}

	/**
	 * Reports whether a reader id and an identity number are already known for the branch; at
	 * least one must be given. Each flag is "1" or "0", and a blank input is reported as "0"
	 * without a lookup, so a found rdid with a blank rdcertify gives rdid=1 and rdcertify=0.
	 */
	public ResponseResultWrapper doCheckRdidAndRdcertify(
			HttpServletRequest req, HttpServletResponse res, String cmdACT,
			String libcode) {
		ResponseResultWrapperWithValues rrw = 
		new ResponseResultWrapperWithValues(cmdACT, 1, 0);
		String rdid = getTrimmedStringFromRequest(req, "rdid");
		String rdcertify = getTrimmedStringFromRequest(req, "rdcertify");

		if (StringUtils.isBlank(rdid) && StringUtils.isBlank(rdcertify)) {
			rrw.addTip("至少需要传递一个读者证号或者身份证号来验证是否存在!");
			return rrw;
		}

		String isRdidExist = "0";
		String isRdcertifyExist = "0";
		if (StringUtils.isNotBlank(rdid)
				&& opac2AdapterDAO.validReaderExistByRdidAndLibcode(rdid,
						libcode)) {
			isRdidExist = "1";
		}
		if (StringUtils.isNotBlank(rdcertify)
				&& opac2AdapterDAO.validReaderExistByRdidAndRdcertify(rdcertify,
						libcode)) {
			isRdcertifyExist = "1";
		}

		rrw.state = 1;
		Map<String, String> map = new HashMap<>();
		map.put("rdid", isRdidExist);
		map.put("rdcertify", isRdcertifyExist);
		rrw.recordItemType = new RecordItemType(map);

		return rrw;
	}

	/**
	 * Reader types of the operator's branch, one record per row, state 1.
	 */
	public ResponseResultWrapper doGetRdtypeInfo(HttpServletRequest req,
			HttpServletResponse res, String cmdACT, String libcode) {
		List<Map<String, Object>> resultList = opac2AdapterDAO
				.getRdtypeInfo(libcode);
		ResponseResultWrapperWithRecordValues rrw = 
		new ResponseResultWrapperWithRecordValues(cmdACT, 1, 1);
		rrw.recordItemTypeList = getRecordItemTypeList(resultList);
		return rrw;
	}

	/**
	 * Reader types without a branch filter, one record per row, state 1.
	 */
	public ResponseResultWrapper doGetGlobalRdtypeInfo(HttpServletRequest req,
			HttpServletResponse res, String cmdACT) {
		List<Map<String, Object>> resultList = opac2AdapterDAO
				.getGlobalRdtypeInfo();
		ResponseResultWrapperWithRecordValues rrw = 
		new ResponseResultWrapperWithRecordValues(cmdACT, 1, 1);
		rrw.recordItemTypeList = getRecordItemTypeList(resultList);
		return rrw;
	}

	/**
	 * Replaces BigDecimal values in place with Integer (DECIMAL2INTEGER) or Double
	 * (DECIMAL2DOUBLE) so later casts such as (double) or (int) unbox; 12.50 becomes 12.5, and as
	 * an integer 7.9 becomes 7 because intValue truncates. Null or missing keys are skipped, a
	 * null keys array means every key, and a value that is not a BigDecimal throws
	 * ClassCastException.
	 */
	public void handleMapDecimal(Map<String, Object> srcMap, String method,
			String... keys) {
		if (keys == null)
			keys = srcMap.keySet().toArray(new String[0]);
		for (String key : keys) {
			Object value = srcMap.get(key);
			if (value == null)
				continue;
			if (method.equals(DECIMAL2INTEGER)) {
				Integer i = ((BigDecimal) value).intValue();
				srcMap.put(key, i);
			} else if (method.equals(DECIMAL2DOUBLE)) {
				Double d = ((BigDecimal) value).doubleValue();
				srcMap.put(key, d);
			}
		}
	}

	/**
	 * Method selectors for handleMapDecimal; any other string leaves the map unchanged.
	 */
	private static final String DECIMAL2INTEGER = "DECIMAL2INTEGER";
	private static final String DECIMAL2DOUBLE = "DECIMAL2DOUBLE";

	/**
	 * Puts 0.0 for each listed key that is missing or null so later unboxing cannot hit null;
	 * existing values are kept.
	 */
	public void initMapForDouble(Map<String, Object> map, String... keys) {
		if (map == null || keys == null)
			return;
		for (String key : keys) {
			Object value = map.get(key);
			if (value == null)
				map.put(key, 0d);
		}
	}

	/**
	 * Integer counterpart: missing or null keys get 0.
	 */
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
	 * Previews the fees and end date a new reader would get, without writing anything. After the
	 * same presence checks as doNewReader it reads the reader type's fees and validity days,
	 * zeroes the fees the branch's card-fee flags switch off, and adds the validity days to the
	 * start date.
	 */
	public ResponseResultWrapper doInitNewReader(HttpServletRequest req,
			HttpServletResponse res, String cmdACT, String libcode) {
		String rdid = getTrimmedStringFromRequest(req, "rdid");
		String rdname = getTrimmedStringFromRequest(req, "rdname");
		String rdcfstate = getTrimmedStringFromRequest(req, "rdcfstate");
		String rdtype = getTrimmedStringFromRequest(req, "rdtype");
		String rdlib = getTrimmedStringFromRequest(req, "rdlib");
		String rdstartdate = getTrimmedStringFromRequest(req, "rdstartdate");
		String rdenddate = getTrimmedStringFromRequest(req, "rdenddate");
		ResponseResultWrapper rrw = 
		new ResponseResultWrapper(cmdACT, 1, 0);

		checkValue(rrw, rdid, "读者证号不能为空!");
		checkValue(rrw, rdname, "读者姓名不能为空!");
		checkValue(rrw, rdcfstate, "读者证状态不能为空!");
		checkValue(rrw, rdtype, "读者类型不能为空!");
		checkValue(rrw, rdlib, "读者开户馆不能为空!");
		checkValue(rrw, rdstartdate, "读者证启用日期不能为空!");

		if (rrw.hasTips())
			return rrw;

		if (opac2AdapterDAO.rdidExist(rdid))
			rrw.addTip("已经存在此读者证号!请重新选择一个读者证号.");

		if (!opac2AdapterDAO.readerTypeExist(rdtype))
			rrw.addTip("不存在此读者类型!");

		if (!opac2AdapterDAO.libcodeExist(libcode))
			rrw.addTip("不存在此分馆号!");

		if (rrw.hasTips())
			return rrw;

		// 查询出押金, 考证费, 读者服务费, 校验期
		Map<String, Object> feesMap = opac2AdapterDAO
				.getFeesByReaderType(rdtype);
		// Fee columns become Double and valdate an Integer so the casts below can unbox them.
		handleMapDecimal(feesMap, DECIMAL2DOUBLE, "deposity", "checkfee",
				"servicefee", "idfee");
		handleMapDecimal(feesMap, DECIMAL2INTEGER, "valdate");
		double deposity = (double) feesMap.get("deposity");
		double checkfee = (double) feesMap.get("checkfee");
		double servicefee = (double) feesMap.get("servicefee");
		double idfee = (double) feesMap.get("idfee");
		int valdate = (int) feesMap.get("valdate");

		// cardfee is read as positional flags: a '0' at index 0, 1 or 2 drops checkfee, servicefee
		// or idfee, and a shorter string leaves the rest charged, so "010" keeps only servicefee
		// and "" keeps all three; the deposit is not affected.
		String cardfee = opac2AdapterDAO.getCardFeeByLibcode(libcode);
		if (cardfee.length() > 0 && cardfee.charAt(0) == '0')
			checkfee = 0;
		if (cardfee.length() > 1 && cardfee.charAt(1) == '0')
			servicefee = 0;
		if (cardfee.length() > 2 && cardfee.charAt(2) == '0')
			idfee = 0;

		// End date is the start date plus valdate days, so valdate 365 gives the day 365 days
		// after the start; if the start date does not parse, the error is logged and the rdenddate
		// request value is kept.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = sdf.parse(rdstartdate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DATE, valdate);
			date = new Date(calendar.getTimeInMillis());
			rdenddate = sdf.format(date);
		} catch (ParseException e) {
			log.error("parse rdstartdate error, rdstartdate: " + rdstartdate);
		}

		// The preview record holds the four fees as decimal strings such as 50.0, plus rdenddate
		// and valdate.
		Map<String, Object> resultMap = new HashMap<>();
		resultMap.put("deposity", String.valueOf(deposity));
		resultMap.put("checkfee", String.valueOf(checkfee));
		resultMap.put("servicefee", String.valueOf(servicefee));
		resultMap.put("idfee", String.valueOf(idfee));
		resultMap.put("rdenddate", rdenddate);
		resultMap.put("valdate", valdate);

		List<Map<String, Object>> resultList = new ArrayList<>();
		resultList.add(resultMap);
		ResponseResultWrapperWithRecordValues rrwv = 
		new ResponseResultWrapperWithRecordValues(cmdACT, 1, 1);
		rrwv.recordItemTypeList = getRecordItemTypeList(resultList);
		return rrwv;
	}

	/**
	 * Creates a reader. Presence checks and a 6-character minimum for a given password come first;
	 * then the id must be new, the type must exist and, for an operator whose libcode is not 999,
	 * be a global or own-branch type, with rdlib equal to that libcode. Fees and the end date are
	 * derived as in doInitNewReader, a blank password is generated from the branch rule, and
	 * addReaderTransaction stores the reader with its fees.
	 */
	public ResponseResultWrapper doNewReader(HttpServletRequest req,
			HttpServletResponse res, String cmdACT, UserSession us) {
		String rdid = getTrimmedStringFromRequest(req, "rdid");
		String rdname = getTrimmedStringFromRequest(req, "rdname");
		String rdcfstate = getTrimmedStringFromRequest(req, "rdcfstate");
		String rdtype = getTrimmedStringFromRequest(req, "rdtype");
		String rdlib = getTrimmedStringFromRequest(req, "rdlib");
		String rdstartdate = getTrimmedStringFromRequest(req, "rdstartdate");
		String rdenddate = getTrimmedStringFromRequest(req, "rdenddate");
		ResponseResultWrapper rrw = 
		new ResponseResultWrapper(cmdACT, 1, 0);

		checkValue(rrw, rdid, "读者证号不能为空!");
		checkValue(rrw, rdname, "读者姓名不能为空!");
		checkValue(rrw, rdcfstate, "读者证状态不能为空!");
		checkValue(rrw, rdtype, "读者类型不能为空!");
		checkValue(rrw, rdlib, "读者开户馆不能为空!");
		checkValue(rrw, rdstartdate, "读者证启用日期不能为空!");

		String tempRdpasswd = getTrimmedStringFromRequest(req, "rdpasswd");
		// A given password shorter than 6 characters is refused; a blank one is allowed and
		// replaced by the generated default below.
		if (StringUtils.isNotBlank(tempRdpasswd) && tempRdpasswd.length() < 6) {
			rrw.addTip("读者密码长度至少为6位!");
		}

		if (rrw.hasTips())
			return rrw;

		if (opac2AdapterDAO.rdidExist(rdid))
			rrw.addTip("已经存在此读者证号!请重新选择一个读者证号.");

		if (!opac2AdapterDAO.readerTypeExist(rdtype))
			rrw.addTip("不存在此读者类型!");

		if (!us.getLibcode().equals("999")
				&& !opac2AdapterDAO.readerTypeExistByNot999Lib(rdtype,
						us.getLibcode())) {
			rrw.addTip("您只能选择全局馆或者本馆的读者类型!");
		}

		if (!opac2AdapterDAO.libcodeExist(us.getLibcode()))
			rrw.addTip("不存在此分馆号!");

		if (!us.getLibcode().equals("999") && !rdlib.equals(us.getLibcode())) {
			rrw.addTip("开户馆只能选择您所在的分馆: " + us.getLibcode() + " ");
		}

		if (rrw.hasTips())
			return rrw;

		// 查询出押金, 考证费, 读者服务费, 校验期
		Map<String, Object> feesMap = opac2AdapterDAO
				.getFeesByReaderType(rdtype);
		handleMapDecimal(feesMap, DECIMAL2DOUBLE, "deposity", "checkfee",
				"servicefee", "idfee");
		handleMapDecimal(feesMap, DECIMAL2INTEGER, "valdate");
		double deposity = (double) feesMap.get("deposity");
		double checkfee = (double) feesMap.get("checkfee");
		double servicefee = (double) feesMap.get("servicefee");
		double idfee = (double) feesMap.get("idfee");
		int valdate = (int) feesMap.get("valdate");

		// Flags come from the operator's branch, not rdlib, and are trimmed first so surrounding
		// spaces do not shift the positions.
		String cardfee = opac2AdapterDAO.getCardFeeByLibcode(us.getLibcode());
		cardfee = StringUtils.trimToEmpty(cardfee);
		if (cardfee.length() > 0 && cardfee.charAt(0) == '0')
			checkfee = 0;
		if (cardfee.length() > 1 && cardfee.charAt(1) == '0')
			servicefee = 0;
		if (cardfee.length() > 2 && cardfee.charAt(2) == '0')
			idfee = 0;

		// When the start date parses, the computed end date replaces any rdenddate the client
		// sent.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = sdf.parse(rdstartdate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DATE, valdate);
			date = new Date(calendar.getTimeInMillis());
			rdenddate = sdf.format(date);
		} catch (ParseException e) {
			log.error("parse rdstartdate error, rdstartdate: " + rdstartdate);
		}

		String ip = getRemortIP(req);
		String rdcertify = getTrimmedStringFromRequest(req, "rdcertify");
		String rdloginid = getTrimmedStringFromRequest(req, "rdloginid");
		// 密码如果为空采用默认密码生成规则
		String rdpasswd = getTrimmedStringFromRequest(req, "rdpasswd");

		// The branch rule reads source:signStart-End. Source default gives everything after the 8
		// characters of "default:". For rdid or rdceritify, Start and End are 1-based positions in
		// that value with End clamped to its length, and a leading '-' counts from the end by
		// reversing before and after the cut: rdid:+3-6 on AB12345 gives 1234, and rdid:-1-6 on
		// A1234567890 gives the last six, 567890.
		if (StringUtils.isBlank(rdpasswd)) {
			String format = opac2AdapterDAO
					.getDefaultRdPasswordByLibcode(rdlib);
			format = StringUtils.trimToEmpty(format);
			if (StringUtils.isNotBlank(format)) {
				// 格式为 来源:符号起-止, 符号为 - 时从末尾倒数截取
				String pwd = "";
				String[] formats = format.split(":");
				// A rule with nothing after the colon generates no password, leaving rdpasswd
				// blank.
				if (null != formats[1] && !"".equals(formats[1].trim())) {
					formats[0] = formats[0].trim();
					formats[1] = formats[1].trim();
					if (formats[0].equals("default")) {
						pwd = format.substring(8);
					} else {
						pwd = "";
						String[] pattern = formats[1].substring(1).split("-");
						if (formats[0].equals("rdid")) {
							format = rdid;
						} else if (formats[0].equals("rdceritify")) {
							format = rdcertify;
						}
						if (formats[1].charAt(0) == '-')
							format = new StringBuffer(format).reverse()
									.toString();
						// A start beyond the value's length throws
						// StringIndexOutOfBoundsException, which is logged and leaves pwd empty,
						// so the reader is stored with an empty password.
						try {
							pwd = format.substring(Integer
									.parseInt(pattern[0]) - 1,
									Integer.parseInt(pattern[1]) >= format
											.length() ? format.length()
											: Integer.parseInt(pattern[1]));
						} catch (StringIndexOutOfBoundsException se) {
							log.error("generate default reader password error, format: "
									+ format);
						}
						if (formats[1].charAt(0) == '-')
							pwd = new StringBuffer(pwd).reverse().toString();
					}
					rdpasswd = pwd;
				}
			}

		}

		String rdborndate = getTrimmedStringFromRequest(req, "rdborndate");
		// Numeric fields default to "0" so parseIntFromString below always gets digits when the
		// client omits them.
		String rdsex = getTrimToZeroFromRequest(req, "rdsex");
		String rdglobal = getTrimToZeroFromRequest(req, "rdglobal");
		String rdlibtype = getTrimmedStringFromRequest(req, "rdlibtype");
		String rdaddress = getTrimmedStringFromRequest(req, "rdaddress");
		String rdpostcode = getTrimmedStringFromRequest(req, "rdpostcode");
		String rdemail = getTrimmedStringFromRequest(req, "rdemail");
		String rdphone = getTrimmedStringFromRequest(req, "rdphone");
		String rdunit = getTrimmedStringFromRequest(req, "rdunit");
		String rdremark = getTrimmedStringFromRequest(req, "rdremark");
		String rdinterest = getTrimmedStringFromRequest(req, "rdinterest");
		String rdspecialty = getTrimmedStringFromRequest(req, "rdspecialty");
		String rdsort1 = getTrimmedStringFromRequest(req, "rdsort1");
		String rdsort2 = getTrimmedStringFromRequest(req, "rdsort2");
		String rdsort3 = getTrimmedStringFromRequest(req, "rdsort3");
		String rdsort4 = getTrimmedStringFromRequest(req, "rdsort4");
		String rdsort5 = getTrimmedStringFromRequest(req, "rdsort5");
		String rdnation = getTrimmedStringFromRequest(req, "rdnation");
		String rdnative = getTrimmedStringFromRequest(req, "rdnative");
		getTrimmedStringFromRequest(req, "rdintime");
		// The starting score comes from the reader type, not from the request.
		int rdscore = opac2AdapterDAO.getDefaultScoreByReaderType(rdtype);

		String totalloannum = getTrimToZeroFromRequest(req, "totalloannum");
		String totalresnum = getTrimToZeroFromRequest(req, "totalresnum");
		String totalrenewnum = getTrimToZeroFromRequest(req, "totalrenewnum");
		String totalinterlibnum = getTrimToZeroFromRequest(req,
				"totalinterlibnum");
		String totalpeccancy = getTrimToZeroFromRequest(req, "totalpeccancy");

		// operator falls back to the logged-in login id when the request names none.
		String operator = getTrimmedStringFromRequest(req, "operator");
		if (StringUtils.isBlank(operator)) {
			operator = us.getLoginID();
		}
		String sprule = getTrimmedStringFromRequest(req, "sprule");
		String rdcenter = getTrimToZeroFromRequest(req, "rdcenter");
		String centerrule = getTrimmedStringFromRequest(req, "centerrule");

		Opac2ReaderAdapter reader = new Opac2ReaderAdapter();
		reader.setRdid(rdid);
		reader.setRdLoginId(rdloginid);
		reader.setRdPasswd(rdpasswd);
		reader.setRdName(rdname);
		reader.setRdCertify(rdcertify);
		reader.setRdBornDate(parseDateFromString(rdborndate));
		reader.setRdSex(parseIntFromString(rdsex, 0));
		// An unparseable card state falls back to 1, while the other numeric fields fall back to
		// 0.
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
		// Intake and due times are set to now, whatever rdintime the client sent.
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
		// Reader and fees are written by one DAO call; its boolean result sets state and the tip.
		boolean state = opac2AdapterDAO.addReaderTransaction(rdid, reader,
				checkfee, servicefee, idfee, deposity, us.getLibcode(),
				us.getLoginID(), ip);
		rrw.state = (state ? 1 : 0);
		if (state) {
			rrw.addTip("新建读者成功!");
		} else {
			rrw.addTip("新建读者失败!");
		}

		return rrw;
	}

	/**
	 * Updates a reader. Validation tips accumulate, and an operator whose libcode is not 999 may
	 * change only readers whose stored branch is theirs. A type change recomputes the end date
	 * from today; when the stored card state is 1 and the new type's deposit differs from the held
	 * deposit, the difference is booked with updateReaderWithFeesTransaction, otherwise
	 * updateReaderWithoutFeesTransaction is used. On success the stored end date is returned as an
	 * rdenddate element.
	 */
	public ResponseResultWrapper doUpdateReader(HttpServletRequest req,
			HttpServletResponse res, String cmdACT, UserSession us) {
		String ip = getRemortIP(req);
		String rdid = getTrimmedStringFromRequest(req, "rdid");
		ResponseResultWrapper rrw = 
		new ResponseResultWrapper(cmdACT, 1, 0);
		checkValue(rrw, rdid, "读者证号不能为空!");
		if (rrw.hasTips())
			return rrw;
		// An unknown id adds a tip but the later checks still run, so their tips are reported in
		// the same reply.
		if (!opac2AdapterDAO.rdidExist(rdid)) {
			rrw.addTip("读者证号不存在!");
		}

		String rdname = getTrimmedStringFromRequest(req, "rdname");
		String rdcfstate = getTrimmedStringFromRequest(req, "rdcfstate");
		String rdtype = getTrimmedStringFromRequest(req, "rdtype");
		String rdlib = getTrimmedStringFromRequest(req, "rdlib");
		String rdstartdate = getTrimmedStringFromRequest(req, "rdstartdate");
		String rdenddate = getTrimmedStringFromRequest(req, "rdenddate");

		checkValue(rrw, rdname, "读者姓名不能为空!");
		checkValue(rrw, rdcfstate, "读者证状态不能为空!");
		checkValue(rrw, rdtype, "读者类型不能为空!");
		checkValue(rrw, rdlib, "读者开户馆不能为空!");
		checkValue(rrw, rdstartdate, "读者证启用日期不能为空!");

		if (StringUtils.isNotBlank(rdtype)
				&& !opac2AdapterDAO.readerTypeExist(rdtype))
			rrw.addTip("不存在此读者类型!");

		if (StringUtils.isNotBlank(rdlib)
				&& !opac2AdapterDAO.libcodeExist(rdlib))
			rrw.addTip("不存在此分馆号!");

		// 获取以前读者的类型和状态
		Map<String, Object> readerInfoMap = opac2AdapterDAO
				.getReaderMapForUpdate(rdid);
		// rdcfstate is made an Integer so String.valueOf below yields a plain integer such as "1"
		// for the state comparison.
		handleMapDecimal(readerInfoMap, DECIMAL2INTEGER, "rdcfstate");
		double deposit = opac2AdapterDAO.getDepositByRdid(rdid);
		// newFormRdcfstate, newFormRdtype and newFormRdlib hold the stored values before the
		// update, and newFormDeposit the deposit currently held.
		String newFormRdcfstate = String.valueOf(readerInfoMap.get("rdcfstate"));
		String newFormRdtype = (String) readerInfoMap.get("rdtype");
		String newFormRdlib = (String) readerInfoMap.get("rdlib");
		double newFormDeposit = deposit;
		if (!us.getLibcode().equals("999") && !newFormRdlib.equals(us.getLibcode())) {
			rrw.addTip("您没有修改其它分馆读者信息的权限!");
		}
		if (rrw.hasTips())
			return rrw;

		// 查询读者现在类型的押金, 有效期
		Map<String, Object> feesMap = opac2AdapterDAO
				.getFeesByReaderType(rdtype);
		// Only the new type's deposit and valdate are used below; the other fees are converted but
		// not read.
		handleMapDecimal(feesMap, DECIMAL2DOUBLE, "deposity", "checkfee",
				"servicefee", "idfee");
		handleMapDecimal(feesMap, DECIMAL2INTEGER, "valdate");
		double deposity = (double) feesMap.get("deposity");
		int valdate = (int) feesMap.get("valdate");
		// 如果读者类型改变, 从今天起重新计算读者证过期时间
		if (!newFormRdtype.equals(rdtype)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// The start date is parsed only to reject a bad format with a tip; the new end
				// date counts from today, so valdate 30 gives the day 30 days from now.
				Date date = sdf.parse(rdstartdate);
				date = new Date();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				calendar.add(Calendar.DATE, valdate);
				date = new Date(calendar.getTimeInMillis());
				rdenddate = sdf.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
				rrw.addTip("读者证启用日期格式错误!");
				return rrw;
			}
		} else { // 如果读者类型没变,读者证启用与过期时间为空
			// Type unchanged: both dates are blanked, which makes setReaderValuesForUpdate keep
			// the stored dates.
			rdstartdate = "";
			rdenddate = "";
		}

		// curposit is the deposit the requested type asks for; readerTypeChanged joins old and new
		// type with "to", so A and B give "AtoB".
		double curposit = deposity;
		String readerTypeChanged = newFormRdtype + "to" + rdtype;
		// 更新读者信息
		Opac2ReaderAdapter originalReader = opac2AdapterDAO
				.getReaderByRdid(rdid);
		Integer rdscore = opac2AdapterDAO.getDefaultScoreByReaderType(rdtype);
		String operatorLoginId = us.getLoginID();
		String operatorLibcode = us.getLibcode();
		// The stored reader is loaded first and only fields present in the request are
		// overwritten, so omitted fields keep their values.
		setReaderValuesForUpdate(originalReader, req, rdstartdate, rdenddate,
				rdscore, operatorLoginId);
		boolean updateReaderState = false;
		double haveposit = newFormDeposit;
		// Deposit changes are booked only while the stored card state is "1"; any other state
		// updates without fees.
		if (newFormRdcfstate.equals("1")) {

			// Held deposit below the new type's: 100 held against 150 required is a top-up of
			// 50.0, which needs isOK=1 while checkClientFeeChange is true and is then booked with
			// the 109 and 30209 codes and amount 50.0.
			if (haveposit < curposit) {
				String isOK = getTrimmedStringFromRequest(req, "isOK");
				if(!checkClientFeeChange){
					isOK = "1";
				}
				if (!"1".equals(isOK)) { // 需要读者补交押金，提示读者交费
					rrw.addTip("读者类型改变,请补交押金 " + (curposit - haveposit) + " 元!");
					if (rrw.hasTips()) {
						return rrw;
					}
				}
				updateReaderState = opac2AdapterDAO
						.updateReaderWithFeesTransaction(originalReader, rdid,
								operatorLibcode, operatorLoginId, ip,
								newFormRdcfstate, readerTypeChanged, "109",
								"30209", curposit, curposit - haveposit, String
										.valueOf(curposit - haveposit));
			} else if (haveposit > curposit) {
				String isOK = getTrimmedStringFromRequest(req, "isOK");
				if(!checkClientFeeChange){
					isOK = "1";
				}
				if (!"1".equals(isOK)) {
					rrw.addTip("读者类型改变,减少押金 " + (haveposit - curposit) + " 元!");
					if (rrw.hasTips()) {
						return rrw;
					}
				}
				updateReaderState = opac2AdapterDAO
						.updateReaderWithFeesTransaction(originalReader, rdid,
								operatorLibcode, operatorLoginId, ip,
								newFormRdcfstate, readerTypeChanged, "110",
								"30210", curposit,
								-(haveposit - curposit),
								String.valueOf(-(haveposit - curposit)));
			} else {
				// Equal deposits need no fee booking.
				updateReaderState = opac2AdapterDAO
						.updateReaderWithoutFeesTransaction(originalReader,
								rdid, operatorLibcode, operatorLoginId, ip,
								newFormRdcfstate, readerTypeChanged);
			}
		} else {
			updateReaderState = opac2AdapterDAO
					.updateReaderWithoutFeesTransaction(originalReader, rdid,
							operatorLibcode, operatorLoginId, ip,
							newFormRdcfstate, readerTypeChanged);
		}

		// On success the end date is read back from storage rather than taken from rdenddate, so
		// the reply shows what was saved.
		if (updateReaderState) {
			String rdenddateStr = opac2AdapterDAO
					.getRdenddateStringByRdid(rdid);
			Map<String, Object> map = new HashMap<>();
			map.put("rdenddate", rdenddateStr);
			rrw.state = 1;
			rrw.initEntries(map);
			rrw.addTip("修改读者操作成功!");
		} else {
			rrw.state = 0;
			rrw.addTip("修改读者操作失败!");
		}
		return rrw;
	}

	/**
	 * Copies request values onto reader only for parameter names present in the request, so an
	 * omitted field keeps its stored value while a present but empty one becomes "" (or null for
	 * dates, 0 for numbers and 1 for rdcfstate). Start and end dates come from the caller and are
	 * set only when non-blank; score and operator are overwritten on every call.
	 */
	public void setReaderValuesForUpdate(Opac2ReaderAdapter reader,
			HttpServletRequest req, String rdstartdateStr,
			String rdenddateStr, Integer rdscore, String operatorLoginId) {
		Set<String> parameterSet = req.getParameterMap().keySet();
		if (parameterSet.contains("rdname"))
			reader.setRdName(StringUtils.trimToEmpty(req.getParameter("rdname")));
		if (parameterSet.contains("rdcfstate"))
			reader.setRdcfstate(parseIntFromString(req.getParameter("rdcfstate"), 1));
		if (parameterSet.contains("rdtype"))
			reader.setRdType(StringUtils.trimToEmpty(req.getParameter("rdtype")));
		if (parameterSet.contains("rdlib"))
			reader.setRdLib(StringUtils.trimToEmpty(req.getParameter("rdlib")));
		if (StringUtils.isNotBlank(rdstartdateStr))
			reader.setStartDate(parseDateFromString(rdstartdateStr));
		if (StringUtils.isNotBlank(rdenddateStr))
			reader.setEndDate(parseDateFromString(rdenddateStr));
		if (parameterSet.contains("rdloginid"))
			reader.setRdLoginId(StringUtils.trimToEmpty(req.getParameter("rdloginid")));
		if (parameterSet.contains("rdpasswd"))
			reader.setRdPasswd(StringUtils.trimToEmpty(req.getParameter("rdpasswd")));
		if (parameterSet.contains("rdcertify"))
			reader.setRdCertify(StringUtils.trimToEmpty(req.getParameter("rdcertify")));
		if (parameterSet.contains("rdborndate"))
			reader.setRdBornDate(parseDateFromString(req.getParameter("rdborndate")));
		if (parameterSet.contains("rdsex"))
			reader.setRdSex(parseIntFromString(req.getParameter("rdsex"), 0));
		if (parameterSet.contains("rdglobal"))
			reader.setRdGlobal(parseIntFromString(req.getParameter("rdglobal"), 0));
		if (parameterSet.contains("rdlibtype"))
			reader.setRdLibType(StringUtils.trimToEmpty(req.getParameter("rdlibtype")));
		if (parameterSet.contains("rdaddress"))
			reader.setRdAddress(StringUtils.trimToEmpty(req.getParameter("rdaddress")));
		if (parameterSet.contains("rdpostcode"))
			reader.setRdPostCode(StringUtils.trimToEmpty(req.getParameter("rdpostcode")));
		if (parameterSet.contains("rdemail"))
			reader.setRdEmail(StringUtils.trimToEmpty(req.getParameter("rdemail")));
		if (parameterSet.contains("rdphone"))
			reader.setRdPhone(StringUtils.trimToEmpty(req.getParameter("rdphone")));
		if (parameterSet.contains("rdunit"))
			reader.setRdUnit(StringUtils.trimToEmpty(req.getParameter("rdunit")));
		if (parameterSet.contains("rdremark"))
			reader.setRdRemark(StringUtils.trimToEmpty(req.getParameter("rdremark")));
		if (parameterSet.contains("rdinterest"))
			reader.setRdInterest(StringUtils.trimToEmpty(req.getParameter("rdinterest")));
		if (parameterSet.contains("rdspecialty"))
			reader.setRdSpecialty(StringUtils.trimToEmpty(req.getParameter("rdspecialty")));
		if (parameterSet.contains("rdsort1"))
			reader.setRdSort1(StringUtils.trimToEmpty(req.getParameter("rdsort1")));
		if (parameterSet.contains("rdsort2"))
			reader.setRdSort2(StringUtils.trimToEmpty(req.getParameter("rdsort2")));
		if (parameterSet.contains("rdsort3"))
			reader.setRdSort3(StringUtils.trimToEmpty(req.getParameter("rdsort3")));
		if (parameterSet.contains("rdsort4"))
			reader.setRdSort4(StringUtils.trimToEmpty(req.getParameter("rdsort4")));
		if (parameterSet.contains("rdsort5"))
			reader.setRdSort5(StringUtils.trimToEmpty(req.getParameter("rdsort5")));
		if (parameterSet.contains("rdnation"))
			reader.setRdNation(StringUtils.trimToEmpty(req.getParameter("rdnation")));
		if (parameterSet.contains("rdnative"))
			reader.setRdNative(StringUtils.trimToEmpty(req.getParameter("rdnative")));
		if (parameterSet.contains("rdintime"))
			reader.setRdIntime(parseDateFromString(req.getParameter("rdintime")));
		reader.setRdScore(rdscore);
		reader.setOperator(operatorLoginId);
		if (parameterSet.contains("sprule"))
			reader.setSprule(StringUtils.trimToEmpty(req.getParameter("sprule")));
		if (parameterSet.contains("rdcenter"))
			reader.setRdCenter(parseIntFromString(req.getParameter("rdcenter"), 0));
		if (parameterSet.contains("centerrule"))
			reader.setCenterRule(StringUtils.trimToEmpty(req.getParameter("centerrule")));
	}
	
	
	
	/**
	 * Returns one reader's fields plus overdueLoanCount and currentLoanCount, refusing readers of
	 * another branch unless the operator's libcode is 999.
	 */
	public ResponseResultWrapper doGetReaderInfo(HttpServletRequest req,
			HttpServletResponse res, String cmdACT, UserSession us) {
		ResponseResultWrapperWithRecordValues rrw = 
		new ResponseResultWrapperWithRecordValues(cmdACT, 1, 0);
		String rdid = getTrimmedStringFromRequest(req, "rdid");
		if (StringUtils.isBlank(rdid)) {
			rrw.addTip("请传递一个读者证号");
			return rrw;
		}
		Map<String, Object> readerInfoPlainMap = opac2AdapterDAO
				.getReaderPlainInfoByRdid(rdid);
		
		/**
		 * 该馆的证号可能是十六进制卡号, 查不到时转换后加前缀再查
		 */
		if("P2NM0476007".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
			// Only when GLOBAL_LIBRARY_CODE has this one value, an id not found is retried as
			// hexToRdid(rdid) behind each of two fixed prefixes in turn; an id that is not
			// hexadecimal makes hexToRdid throw NumberFormatException out of this method.
			if(readerInfoPlainMap == null){
				readerInfoPlainMap = opac2AdapterDAO.getReaderPlainInfoByRdid("CTD"+hexToRdid(rdid));
			}
			if(readerInfoPlainMap == null){
				readerInfoPlainMap = opac2AdapterDAO.getReaderPlainInfoByRdid("HSTS"+hexToRdid(rdid));
			}
		}

		// A missing reader stops with a tip; otherwise the reader's RDLIB must equal the
		// operator's libcode unless that libcode is 999.
		if (readerInfoPlainMap == null) {
			rrw.addTip("没有该证号的信息");
			return rrw;
		} else if (us.getLibcode().equals("999")
				|| us.getLibcode().equals(
						readerInfoPlainMap.get("RDLIB"))) {

		} else {
			rrw.addTip("没有获取它馆读者，获取读者数据失败");
			return rrw;
		}

		// 处理一下RDSEX和RDCFSTATE和RDGLOBAL和RDSCORE 和TOTAL*
		handleMapDecimal(readerInfoPlainMap, DECIMAL2INTEGER, "rdsex",
				"rdcfstate", "rdglobal", "rdscore", "totalloannum",
				"totalresnum", "totalrenewnum", "totalinterlibnum",
				"totalpeccancy", "rdcenter");
		// The list holds this one map, and the loan counts put into the same map below still reach
		// the record because getRecordItemTypeList runs afterwards.
		List<Map<String, Object>> resultList = new ArrayList<>();
		resultList.add(readerInfoPlainMap);
		
		// Loan counts use rdid as sent, not a prefixed id found above.
		List<Loan> overdueLoanList = loanService.getOverdueLoanList(rdid);
		readerInfoPlainMap.put("overdueLoanCount", overdueLoanList.size());
		List<Loan> currentLoanList = loanService.getCurrentLoanList(rdid,false,null,null,null);
		readerInfoPlainMap.put("currentLoanCount", currentLoanList.size());
		
		rrw.state = 1;
		rrw.recordItemTypeList = getRecordItemTypeList(resultList);
		return rrw;
	}
	
	/**
	 * Prints hexToRdid of a sample card number to standard output.
	 */
	public static void main(String[] args) {
		String tmp = "26370940";
		String s = hexToRdid(tmp);
		System.out.println(s);
		
	}
	/**
	 * 十六进制转换为10进制的读者证号
	 * @param hex 十六进制卡号
	 * @return 10进制的读者证号
	 */
	public static String hexToRdid(String hex){
		// Reads hex as a long, pads its binary form with leading zeros to 4 bits per hex digit,
		// keeps the first 26 bits and drops the first decimal digit of their value: FFFFFFC0 pads
		// to 32 bits whose first 26 are all ones, 67108863, returned as 7108863. Fewer than 7 hex
		// digits give under 26 bits and substring throws StringIndexOutOfBoundsException.
		Long i = Long.parseLong(hex, 16);  
		String bin = Long.toBinaryString(i);  
		bin = String.format("%"
		                + hex.length() * 4 + "s", bin)
		                .replaceAll(" ", "0");
		String substring = bin.substring(0, 26);
		Long i1 =  Long.parseLong(substring, 2);
		return i1.toString().substring(1);
	}

	/**
	 * Returns temporary reader rows with rdstate 0, then asks the DAO to move rdstate 0 to 1 so
	 * the next call does not list them again. Each row's rowidstr value is renamed to rowid, and
	 * rdsex and rdstate become integers.
	 */
	public ResponseResultWrapper doGetReaderTmpInfo(HttpServletRequest req,
			HttpServletResponse res, String cmdACT) {
		ResponseResultWrapperWithRecordValues rrw = 
		new ResponseResultWrapperWithRecordValues(cmdACT, 1, 0);
		List<Map<String, Object>> readerInfoPlainMapList = opac2AdapterDAO
				.getReaderTmpPlainInfoByRdstate(0);
		// A null list stops with a tip; an empty list continues and returns no records with state
		// 1.
		if (readerInfoPlainMapList == null) {
			rrw.addTip("没有rdstate为0的注册读者信息");
			return rrw;
		}
		for (Map<String, Object> map : readerInfoPlainMapList) {
			String rowidStr = (String) map.get("rowidstr");
			map.put("rowid", rowidStr); // 此处需替换rowidstr为rowid
			map.remove("rowidstr");
			handleMapDecimal(map, DECIMAL2INTEGER, "rdsex", "rdstate");
		}
		log.info("start to change tmp_reader rdstate from 0 to 1");
		opac2AdapterDAO.updateTmpReaderRdState(0, 1);
		rrw.state = 1;
		rrw.recordItemTypeList = getRecordItemTypeList(readerInfoPlainMapList);
		return rrw;
	}

	/**
	 * 读者证管理: rdcfmanager 为 1 重新启用, 6 注销, 7 补证, 9 换证
	 */
	public ResponseResultWrapper doCardState(HttpServletRequest req, HttpServletResponse res, String cmdACT,UserSession us){
		ResponseResultWrapper rrw = 
		new ResponseResultWrapper(cmdACT, 1, 0);
		String rdid = getTrimmedStringFromRequest(req, "rdid");
		String oldrdid = getTrimmedStringFromRequest(req, "oldrdid");
		String rdname = getTrimmedStringFromRequest(req, "rdname");
		 String rdcfstate = getTrimmedStringFromRequest(req, "rdcfstate");
		 String rdtype = getTrimmedStringFromRequest(req, "rdtype");
		 String rdlib = getTrimmedStringFromRequest(req, "rdlib");
		 String rdstartdate = getTrimmedStringFromRequest(req, "rdstartdate");
		 getTrimmedStringFromRequest(req, "rdenddate");
		 
		 
		 
		 checkValue(rrw,rdid, "读者证号不能为空!");
		 checkValue(rrw,rdname, "读者姓名不能为空!");
		 checkValue(rrw,rdcfstate, "读者证状态不能为空!");
		 checkValue(rrw,rdtype, "读者类型不能为空!");
		 checkValue(rrw,rdstartdate, "读者证启用日期不能为空!");
		 checkValue(rrw,rdlib, "读者开户馆不能为空!");
		 // For an operator whose libcode is not 999, rdlib must be that libcode.
		 if (StringUtils.isNotBlank(rdlib) && !us.getLibcode().equals("999")
					&& !rdlib.equals(us.getLibcode())) {
				rrw.addTip("您没有修改其它分馆读者信息的权限!");
			}
		
		 getTrimmedStringFromRequest(req, "rdpasswd");
	   
		if(rrw.hasTips()){
			return rrw;
		}
		 if (StringUtils.isNotBlank(rdtype) && !opac2AdapterDAO.readerTypeExist(rdtype))
			 rrw.addTip("不存在此读者类型!");
			
			
		 if (!us.getLibcode().equals("999")
					&& !opac2AdapterDAO.readerTypeExistByNot999Lib(rdtype,
							us.getLibcode())) {
			 rrw.addTip("您只能选择全局馆或者本馆的读者类型!");
			}
		 
		 if (StringUtils.isNotBlank(rdlib) && !opac2AdapterDAO.libcodeExist(rdlib))
			 rrw.addTip("不存在此分馆号!");
		 
		 if (!us.getLibcode().equals("999") && !rdlib.trim().equals((us.getLibcode()))) {
				rrw.addTip("开户馆只能选择您所在的分馆: " + us.getLibcode() + " ");
			}
		 if(rrw.hasTips()){
			 return rrw;
		 }
		
		 String rdcertify = getTrimmedStringFromRequest(req, "rdcertify");
		 getTrimmedStringFromRequest(req, "rdloginid");
		// 密码如果为空采用默认密码生成规则
		 String rdpasswd = getTrimmedStringFromRequest(req, "rdpasswd");

			// Same default-password rule as in doNewReader, looked up for rdlib.
			if (StringUtils.isBlank(rdpasswd)) {
				String format = opac2AdapterDAO
						.getDefaultRdPasswordByLibcode(rdlib);
				format = StringUtils.trimToEmpty(format);
				if (StringUtils.isNotBlank(format)) {
					// 格式为 来源:符号起-止, 符号为 - 时从末尾倒数截取
					String pwd = "";
					String[] formats = format.split(":");
					if (null != formats[1] && !"".equals(formats[1].trim())) {
						formats[0] = formats[0].trim();
						formats[1] = formats[1].trim();
						if (formats[0].equals("default")) {
							pwd = format.substring(8);
						} else {
							pwd = "";
							String[] pattern = formats[1].substring(1).split("-");
							if (formats[0].equals("rdid")) {
								format = rdid;
							} else if (formats[0].equals("rdceritify")) {
								format = rdcertify;
							}
							if (formats[1].charAt(0) == '-')
								format = new StringBuffer(format).reverse()
										.toString();
							try {
								pwd = format.substring(Integer
										.parseInt(pattern[0]) - 1,
										Integer.parseInt(pattern[1]) >= format
												.length() ? format.length()
												: Integer.parseInt(pattern[1]));
							} catch (StringIndexOutOfBoundsException se) {
								log.error("generate default reader password error, format: "
										+ format);
							}
							if (formats[1].charAt(0) == '-')
								pwd = new StringBuffer(pwd).reverse().toString();
						}
						rdpasswd = pwd;
					}
				}

			}

			 getTrimmedStringFromRequest(req, "rdborndate");
			 getTrimToZeroFromRequest(req, "rdsex");
			 getTrimToZeroFromRequest(req, "rdglobal");
			 getTrimmedStringFromRequest(req, "rdlibtype");
			 getTrimmedStringFromRequest(req, "rdaddress");
			 getTrimmedStringFromRequest(req, "rdpostcode");
			 getTrimmedStringFromRequest(req, "rdemail");
			 getTrimmedStringFromRequest(req, "rdphone");
			 getTrimmedStringFromRequest(req, "rdunit");
			 String rdremark = getTrimmedStringFromRequest(req, "rdremark");
			 getTrimmedStringFromRequest(req, "rdinterest");
			 getTrimmedStringFromRequest(req, "rdspecialty");
			 getTrimmedStringFromRequest(req, "rdsort1");
			 getTrimmedStringFromRequest(req, "rdsort2");
			 getTrimmedStringFromRequest(req, "rdsort3");
			 getTrimmedStringFromRequest(req, "rdsort4");
			 getTrimmedStringFromRequest(req, "rdsort5");
			 getTrimmedStringFromRequest(req, "rdnation");
			 getTrimmedStringFromRequest(req, "rdnative");
			 String rdintime = getTrimmedStringFromRequest(req, "rdintime");
			 opac2AdapterDAO.getDefaultScoreByReaderType(rdtype).intValue();

			 getTrimToZeroFromRequest(req, "totalloannum");
			 getTrimToZeroFromRequest(req, "totalresnum");
			 getTrimToZeroFromRequest(req, "totalrenewnum");
			 getTrimToZeroFromRequest(req, "totalinterlibnum");
			 getTrimToZeroFromRequest(req, "totalpeccancy");

			 String operator = getTrimmedStringFromRequest(req, "operator");
			if (StringUtils.isBlank(operator)) {
				operator = us.getLoginID();
			}
			 getTrimmedStringFromRequest(req, "sprule");
			 getTrimToZeroFromRequest(req, "rdcenter");
			 getTrimmedStringFromRequest(req, "centerrule");
			 // Loan, special-loan and arrears figures are read for rdid and are used only by the
			 // cancellation checks under 6.
			 int LOANNUM = this.opac2AdapterDAO.getCurrentLoanNumberByRdid(rdid);
				int SERLOANNUM = this.opac2AdapterDAO.getCurrentSerLoanNumberByRdid(rdid);
				double ARREARAGE = this.opac2AdapterDAO.getArrearageByRdid((rdid));
				String RDCFMANAGER = this.getTrimmedStringFromRequest(req, "rdcfmanager");
				
				if(StringUtils.isBlank(RDCFMANAGER) ){
					rrw.addTip("没有指定所做的操作!");
					return rrw;
				}
				this.getTrimmedStringFromRequest(req, "rdcfstate");
				if(StringUtils.isBlank(rdid)){
					rrw.addTip("请先查询出要修改的读者!");
					return rrw;
				}
				us.getLibcode();
			
				us.getLoginID();

				// For 7 and 9 the existing card is oldrdid and rdid is the new card; for other
				// actions the existing card is rdid.
				String tmpRdid = rdid;
				if(RDCFMANAGER.equals("9") || RDCFMANAGER.equals("7") ){
					tmpRdid = oldrdid;
				}
				
				String originalRdtype = opac2AdapterDAO.getRdtypeByRdid(tmpRdid);
				
				
				
			 
				//获取读者类型信息, 校验期, 押金,考证费, 日服务费
				Map<String, Object> readerTypeInfoMap = opac2AdapterDAO.getReaderTypeInfoMap(rdtype);
				if(readerTypeInfoMap == null){
					rrw.addTip("该读者类型数据有误, rdtype: " + rdtype);
					return rrw;
				}
				
				// The type row is normalised so missing fees and validity read as zero instead of
				// failing on null when unboxed below.
				handleMapDecimal(readerTypeInfoMap, DECIMAL2DOUBLE, "deposity", "checkfee", "servicefee", "idfee");
				handleMapDecimal(readerTypeInfoMap, DECIMAL2INTEGER, "valdate", "score");
				initMapForDouble(readerTypeInfoMap, "deposity", "checkfee", "servicefee", "idfee");
				initMapForInt(readerTypeInfoMap, "valdate", "score");
				((Double) readerTypeInfoMap.get("deposity")).doubleValue();
				double checkfee = (double)readerTypeInfoMap.get("checkfee");
				((Double) readerTypeInfoMap.get("servicefee")).doubleValue();
				((Double) readerTypeInfoMap.get("idfee")).doubleValue();
				((Integer) readerTypeInfoMap.get("valdate")).intValue();
				
				// The stored type of the existing card must match the requested rdtype; changing
				// types is left to doUpdateReader.
				if(!originalRdtype.equals(rdtype)){
					rrw.addTip("您不能在这里修改读者类型!要修改读者类型请使用修改功能!");
					return rrw;
				}
				
				// Online status is read for the existing card and checked only by the cancellation
				// branch.
				boolean isReaderOnlineForElereading = this.opac2AdapterDAO.isReaderOnlineForElereading(tmpRdid);
				
				String updsql = new String();
				new String();
				if (RDCFMANAGER.equals("1")) { //重新启用
					rdcfstate="1";
					updsql = "rdcfstate=1";
				}
				if (RDCFMANAGER.equals("2") && checkfee != 0.0) {
				}
				
				
				// tostr stamps the remarks written below with the current time.
				String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date());
				String tostr = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				if(RDCFMANAGER.equals("6")){//注销读者证
					//注销前须先处理借阅、欠款和上机状态
					
					String libCode = us.getLibcode();
					// Financial entries and logs use the operator's branch, except that when
					// GLOBAL_LIBRARY_CODE has this one value the reader's rdlib is used.
					if(this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE").equals("P2ZJ0575024")){
						libCode = rdlib;
					}
					String tips = "";
					// All refusal reasons are collected before returning, so 2 open loans and 3.5
					// owed produce two tips in one reply.
					if (isReaderOnlineForElereading) {
						rrw.addTip("读者还处于上机状态,请先下机再退证!");
						
					}
					
					if (LOANNUM > 0) {
						rrw.addTip("读者有借阅图书 "+LOANNUM+" 本未还请先还回图书再注销!");
					}
					if (SERLOANNUM > 0) {
						rrw.addTip("读者有专项借阅图书 "+SERLOANNUM+" 本未还,请先还回再注销!");
					}
					if (ARREARAGE > 0) {
						rrw.addTip("您账号里面有欠款 "+ARREARAGE+" 元,请先还回欠款再进行注销!");
					}
					if(rrw.hasTips()){
						rrw.state = 0;
						rrw.resend = 0;
						rrw.cmd = "cardState";
						return rrw;
					}
					// Balances are read before clearAccountByRdid, so the figures below are those
					// held before clearing.
					Map<String, Object> accountMap = this.opac2AdapterDAO.getAccountByRdid(tmpRdid);
				
						
					this.opac2AdapterDAO.clearAccountByRdid(tmpRdid);
						
					double DEPOSIT = (double) accountMap.get("deposit");
					 
					 // Each positive balance is written back as its negative, so deposit 100.0
					 // gives an entry of -100.0 and a log value of -100.0.
					 if (DEPOSIT>0 ){
						this.opac2AdapterDAO.addCirFin(tmpRdid, "108", -DEPOSIT, new Date() ,us.getLoginID(),libCode, 1);
						this.opac2AdapterDAO.addLogCir("30208",libCode,us.getLoginID(),us.getIP(),tmpRdid,"","-"+DEPOSIT);
					}
					double SPDEPOSIT = (double) accountMap.get("spdeposit");
					if(SPDEPOSIT > 0 ){
						this.opac2AdapterDAO.addCirFin(tmpRdid, "112", -SPDEPOSIT,new Date(),us.getLoginID(),libCode, 1);
						this.opac2AdapterDAO.addLogCir("30215",libCode,us.getLoginID(),us.getIP(),tmpRdid,"","-"+SPDEPOSIT);
					}
					double PREPAY = (double) accountMap.get("prepay");
					if(PREPAY > 0 ){
						this.opac2AdapterDAO.addCirFin(tmpRdid, "114", -PREPAY,new Date(),us.getLoginID(),libCode, 1);
						this.opac2AdapterDAO.addLogCir("30217",libCode,us.getLoginID(),us.getIP(),tmpRdid,"","-"+PREPAY);
					}
					
					// The old card stays stored with state 5, an empty sprule and a remark
					// appended with the time and operator.
					Opac2ReaderAdapter tempReader = this.opac2AdapterDAO.getReaderByRdid(tmpRdid);
					tempReader.setRdcfstate(5);
					tempReader.setSprule("");
					rdremark = tempReader.getRdRemark() + "" + "该证已经退还 " + tostr + " " + us.getLoginID();
					tempReader.setRdRemark(rdremark);
					this.opac2AdapterDAO.updateReader(tempReader, tmpRdid);
				
				} // end RDCFMANAGE='6'
				
				
			if(RDCFMANAGER.equals("7") || RDCFMANAGER.equals("9") ){//补卡、换卡
				try{
					Opac2ReaderAdapter tempReader = this.opac2AdapterDAO.getReaderByRdid(tmpRdid);
					
					// The new reader copies personal data, type, dates, totals, photo and rules
					// from the old one, starts with card state 1, takes rdintime from the request
					// and records in its remark which card it came from.
					Opac2ReaderAdapter orgReader = new Opac2ReaderAdapter();
					orgReader.setRdid(rdid);
					orgReader.setOperator(us.getLoginID());
					orgReader.setRdLoginId(tempReader.getRdLoginId());
					orgReader.setRdPasswd(tempReader.getRdPasswd());
					orgReader.setRdName(tempReader.getRdName());
					orgReader.setRdCertify(tempReader.getRdCertify());
					orgReader.setRdBornDate(tempReader.getRdBornDate());
					orgReader.setRdSex(tempReader.getRdSex());
					orgReader.setRdcfstate(1);
					orgReader.setRdType(tempReader.getRdType());
					orgReader.setRdGlobal(tempReader.getRdGlobal());
					orgReader.setRdLibType(tempReader.getRdLibType());
					orgReader.setRdLib(tempReader.getRdLib());
					orgReader.setStartDate(tempReader.getStartDate());
					orgReader.setEndDate(tempReader.getEndDate());
					orgReader.setRdAddress(tempReader.getRdAddress());
					orgReader.setRdPostCode(tempReader.getRdPostCode());
					orgReader.setRdEmail(tempReader.getRdEmail());
					orgReader.setRdPhone(tempReader.getRdPhone());
					orgReader.setRdUnit(tempReader.getRdUnit());
					orgReader.setRdRemark("此读者证由"+ oldrdid+(RDCFMANAGER.equals("9") ? "换证" : "补办") +"而来 " +tostr+" " +us.getLoginID());
					orgReader.setRdInterest(tempReader.getRdInterest());
					orgReader.setRdSpecialty(tempReader.getRdSpecialty());
					orgReader.setRdSort1(tempReader.getRdSort1());
					orgReader.setRdSort2(tempReader.getRdSort2());
					orgReader.setRdSort3(tempReader.getRdSort3());
					orgReader.setRdSort4(tempReader.getRdSort4());
					orgReader.setRdSort5(tempReader.getRdSort5());
					orgReader.setRdPhoto(tempReader.getRdPhoto());
					orgReader.setRdNation(tempReader.getRdNation());
					orgReader.setRdNative(tempReader.getRdNative());
					orgReader.setRdIntime(this.parseDateFromString(rdintime));
					orgReader.setRdScore(tempReader.getRdScore());
					orgReader.setRdTotalLoanCount(tempReader.getRdTotalLoanCount());
					orgReader.setRdTotalRenewCount(tempReader.getRdTotalRenewCount());
					orgReader.setRdTotalResCount(tempReader.getRdTotalResCount());
					orgReader.setRdTotalBravetorNum(tempReader.getRdTotalBravetorNum());
					orgReader.setRdTotalPeccancy(tempReader.getRdTotalPeccancy());
					orgReader.setSprule(tempReader.getSprule());
					orgReader.setRdCenter(tempReader.getRdCenter());
					orgReader.setCenterRule(tempReader.getCenterRule());
					this.opac2AdapterDAO.addReader(orgReader);
					
					// The old card is then set to state 5 with a remark naming the new id.
					tempReader.setRdcfstate(5);
					
					rdremark =tempReader.getRdRemark() +"此读者证已经"+(RDCFMANAGER.equals("9") ? "换证" : "补办")+"为" + rdid + " " + tostr+ " " + us.getLoginID() + "' " ;
					tempReader.setRdRemark(rdremark);
					this.opac2AdapterDAO.updateReader(tempReader, tmpRdid);
					
					
					String libCode = us.getLibcode();
					if(this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE").equals("P2ZJ0575024")){
						libCode = rdlib;
					}
					
					
					//记录日志
					this.opac2AdapterDAO.addLogCir("30101",libCode,us.getLoginID(),us.getIP(),rdid,rdtype,"");
					
					//复制读者照片
					this.opac2AdapterDAO.replacePhoto(rdid,oldrdid);
					
					//对换卡进行处理
					if(RDCFMANAGER.equals("9") )
					{
						// Only an exchange (9) also rewrites the card info from the old id to the
						// new one.
						this.opac2AdapterDAO.replaceRdidInCardInfo(rdid,oldrdid);
					}
					
					//复制帐户
					Map<String, Object> accountMap = this.opac2AdapterDAO.getAccountByRdid(oldrdid);
					// Balances default to 0.0 when the old account has no value and are parsed
					// from their text, so BigDecimal and Double columns are both read.
					double deposit = 0.0;
					double prepay = 0.0;
					double arrearage = 0.0;
					double spdeposit = 0.0;
					
					if(accountMap.get("deposit") != null){
						deposit = Double.parseDouble(accountMap.get("deposit").toString());
					}
					if(accountMap.get("prepay") != null){
						prepay = Double.parseDouble(accountMap.get("prepay").toString());
					}
					if(accountMap.get("arrearage") != null){
						arrearage = Double.parseDouble(accountMap.get("arrearage").toString());
					}
					if(accountMap.get("spdeposit") != null){
						spdeposit = Double.parseDouble(accountMap.get("spdeposit").toString());
					}
					// The new account is created with the old balances before the old account is
					// cleared.
					this.opac2AdapterDAO.addRdAccount(rdid, deposit, prepay, arrearage, spdeposit);
					this.opac2AdapterDAO.clearAccountByRdid(tmpRdid);
					
					//将借阅和财务记录转到新证号
					this.opac2AdapterDAO.replaceRdidInLoanwork(rdid,oldrdid);
					this.opac2AdapterDAO.replaceRdidInSerLoanwork(rdid,oldrdid);
					this.opac2AdapterDAO.replaceRdidInCirFin(rdid,oldrdid);
					
					this.opac2AdapterDAO.addLogCir("30310",libCode,us.getLoginID(),us.getIP(),oldrdid,"",rdid);
					
					rrw.addTip("证管理成功!");
					rrw.state = 1;
					return rrw;
				}catch (Exception e) {
					this.log.error(e.getMessage());
					rrw.addTip("证管理失败!");
					return rrw;
				}
				
			}// end 9 7
			
		// Reaching this line returns null, as happens for action 1 and for a completed action 6.
		return null;
}
}
