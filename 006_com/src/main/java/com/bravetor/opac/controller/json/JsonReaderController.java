/*
 * Serves the /reader endpoints, which check reader logins, look up and register readers, sync
 * readers from an external user system, bind certificate numbers to cards, report card loss and
 * change overdue settings, answering with JSON maps, JsonResult objects or views. Most login
 * checks follow one pattern: find the reader by several identifiers in turn, then compare a
 * caller-supplied sn with MD5 digests built from uid, the stored password, time and the
 * commonReaderLoginStaticKey option. The GLOBAL_LIBRARY_CODE option drives much of the behaviour:
 * it sends validationUser to site-specific handlers and switches whole endpoints, such as the
 * /users sync calls, on or off. Data access goes through the injected services and ReaderDAO,
 * while the controller assembles parameters, checks digests and shapes responses. The injected
 * HttpClient is shared between requests, so credentials that validtionProcess sets on its state
 * stay there for later calls.
 */
package com.bravetor.opac.controller.json;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.Base64;
import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.DateUtils;
import com.bravetor.opac.common.Des;
import com.bravetor.opac.common.HttpClientUtil;
import com.bravetor.opac.common.LdapUtils;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.common.encrypt.IsRdInfoEncryptUtil;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.Finance;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.LogVendor;
import com.bravetor.opac.domain.PRcType;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ReaderCardInfo;
import com.bravetor.opac.exception.BusinessErrorException;
import com.bravetor.opac.quartz.SyncTrafficPermit;
import com.bravetor.opac.service.BarcodeStructService;
import com.bravetor.opac.service.FinanceService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.LogService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.spring.annotation.AuthcodeValidation;
import com.selledor.utils.GetAge;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/reader")
public class JsonReaderController {

	/**
	 * Instance logger used by most methods; the static logger below is used only in the error path
	 * of validtionProcess's remote login.
	 */
	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Central service for reader lookup, creation, update and password handling; nearly every
	 * endpoint calls it.
	 */
	@Autowired
	public ReaderService readerService;
	@Autowired
	public LoanService loanService;
	@Autowired
	public FinanceService financeService;
	@Autowired
	public SystemOptionService systemOptionService;

	private static Logger logger = LoggerFactory.getLogger(JsonReaderController.class);

	@Autowired
	private BarcodeStructService barcodeStructService;

	/**
	 * Injected client shared across requests. validtionProcess sets basic-auth credentials on its
	 * state and loginReader posts through it, while authReaderByHttpClient creates a client of its
	 * own.
	 */
	@Autowired
	private HttpClient httpClient;

	@Autowired
	private LibcodeService libcodeService;

	@Autowired
	private LogService logService;

	/**
	 * Used only by authReaderByHttpClient, for the local password check of ids that start with
	 * DXC.
	 */
	@Autowired
	public ReaderDAO readerDao;

	/**
	 * Used by isRegisterReader and doRegisterFS for the auditing and temporary-reader checks.
	 */
	@Autowired
	public ReaderDAO readerDAO;

	/**
	 * Used by validationUser_U1TJ022008 to authenticate against the external permit system and
	 * copy the reader in locally.
	 */
	@Autowired
	private SyncTrafficPermit syncTrafficPermit;
	
	/**
	 * Resolves the localized success and failure texts returned by reportRdLoss.
	 */
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;

	

	// ------------------------------------------------------------

	@RequestMapping("/validationLogin/json")
	@ResponseBody
	public Boolean validationLogin(@RequestParam String userId, @RequestParam String pwd) {

		// Returns true only when a reader with this rdid exists, the supplied password after
		// IsRdInfoEncryptUtil.isPasswordEncrypted equals the stored rdPasswd, and rdcfstate is not
		// 5, the state that the DELETE branch of updateReader writes.
		Reader reader = new Reader();
		reader.setRdid(userId);
		reader = readerService.getReader(reader);
		if (reader == null) {
			return false;
		} else {
			// The raw password is first brought into the stored form by IsRdInfoEncryptUtil, so a
			// plain string comparison is enough.
			pwd = IsRdInfoEncryptUtil.isPasswordEncrypted(pwd);
			if (!pwd.equals(reader.getRdPasswd()))
				return false;
		}

		if (reader.getRdcfstate() == 5) {
			return false;
		}
		return true;
	}

	/* 该方法支持jsonp，可以跨域调用 */
	@RequestMapping("/validationLogin/jsonp")
	@ResponseBody
	public String validationLoginForJsonp(@RequestParam String userId, @RequestParam String pwd, @RequestParam String callback) {

		// Runs the same check as validationLogin folded into one condition; the result is a
		// single-quoted object literal that is wrapped in a script call for cross-domain callers.
		Reader reader = new Reader();
		reader.setRdid(userId);
		reader = readerService.getReader(reader);
		// Unlike validationLogin, the password is normalised even when no reader was found; the
		// null test in the next condition still stops the comparison.
		pwd = IsRdInfoEncryptUtil.isPasswordEncrypted(pwd);
		String result;
		if (reader == null || !pwd.equals(reader.getRdPasswd()) || reader.getRdcfstate() == 5) {
			result = "{'result': 'false'}";
		} else {
			result = "{'result': 'true'}";
		}
		// The callback is echoed only when it consists of letters, digits, underscores and dots.
		// For example, callback=cb gives cb({'result': 'true'}), while cb-1 fails the pattern and
		// the bare object is returned.
		if (callback == null || !JSONP_CALLBACK_PATTERN.matcher(callback).matches()) {
			return result;
		}
		return callback + "(" + result + ")";

	}

	/**
	 * Static, so it is compiled once; only validationLoginForJsonp uses it.
	 */
	private static final Pattern JSONP_CALLBACK_PATTERN = Pattern.compile("[0-9A-Za-z_\\.]*");

	/**
	 * Signed login that validationUser uses when GLOBAL_LIBRARY_CODE is P2GD0760173; it answers
	 * with JsonResult codes instead of the plain code map. The reader is looked up by rdid (after
	 * optional barcode conversion), then card id, register name, temporary registration, work card
	 * number and certificate number, and the first hit wins. sn must match one of the two digests
	 * shown below.
	 */
	public Object validationUser_new(HttpServletRequest request) {
		
		String uid = request.getParameter("uid");
		String sn = request.getParameter("sn");
		String time = request.getParameter("time");
		String libcode = request.getParameter("libcode");
		String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		
		// A blank sn is rejected before any lookup, so an unsigned request costs no database work.
		if (StringUtils.isBlank(sn))
			return new JsonResult<>(ResultCode.VALIDATION_USER_PARAMS_NULL);
		
		Reader reader = new Reader();
		reader.setRdid(uid);
		
		// When barcode rules are on, the uid is rewritten into the stored barcode form; a given
		// libcode selects the library-specific rule.
		if (barcodeStructService.useBarcodeRule()) {
			if (StringUtils.isBlank(libcode)) {
				reader.setRdid(barcodeStructService.convertReaderBarcode(reader.getRdid()));
			} else {
				reader.setRdid(barcodeStructService.convertReaderBarcode(reader.getRdid(), libcode));
			}
		}
		
		Reader newReader = readerService.getReaderByRdid(reader.getRdid());
		
		// Card-id login runs only when the first lookup missed and isEnableCardidLogin is 1; a
		// blank associated rdid leaves newReader null for the next fallback.
		if (newReader == null && "1".equals(systemOptionService.getOptionValue("isEnableCardidLogin"))) {// 支持用证件号码登录
            String associateRdid = StringUtils.trimToEmpty(readerService.getRdidByCardid(reader.getRdid()));
            if (StringUtils.isNotBlank(associateRdid)) {
                reader.setRdid(associateRdid);
                newReader = readerService.getReaderByRdid(reader.getRdid());
            }
        }
		// The register-name lookup builds a fresh Reader, so the rdid tried earlier is not carried
		// into the query object.
		if (newReader == null) { // 支持用账号登录
			reader = new Reader();
			reader.setRdRegisterName(uid);
			newReader = readerService.getReader(reader);
		}
		// A temporary registration counts only when actionState is 1. Its rdcfstate is forced to 1
		// on the in-memory object so that the later state check passes.
		if (newReader == null && ("EGD0200176".equals(globalLibraryCode) ||
				("1".equals(systemOptionService.getOptionValue("openRegisterForAction"))))) { // 网上报名成功未兑换的临时读者证也能登录
			Reader tmpReader = readerService.getTmpReaderByRdid(uid);
			if (tmpReader != null && tmpReader.getActionState() != null && 1 == tmpReader.getActionState()) {
				newReader = tmpReader;
				newReader.setRdcfstate(1);
			}
		}
		if(newReader == null) {
			newReader = readerService.getReaderByColumnName("workcardno", uid);
		}
		if(newReader == null) {				
			// The state list is just ["1"], so only readers in that state are counted. When more
			// than one such reader shares this certificate number, the login is refused rather
			// than one being picked.
			List<Reader> readers= readerService.getReadersByRdCertify(uid,Arrays.asList("1".split(",")));
			if(readers.size() > 1) {
			    return new JsonResult<>(ResultCode.VALIDATION_USER_NUMBER_EXCEED_LIMIT);
			}
			// The reader actually used comes from getReaderByColumnName, not from the filtered
			// list above.
			newReader = readerService.getReaderByColumnName("rdcertify", uid);
		}
		if (null == newReader) {
			return new JsonResult<>(ResultCode.VALIDATION_USER_NOTFOUND);
		}
		// A reader without a stored password cannot produce a digest, so this is reported as an
		// invalid password and not as a signature error.
		if (newReader.getRdPasswd() == null) {
			return new JsonResult<>(ResultCode.VALIDATION_USER_PASSWORD_INVALID);
		}
		
		String staticKey = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
		String pwd = newReader.getRdPasswd();
		
		// Two digests are accepted. With uid=r1, staticKey=k, stored pwd=p and time=t, the first
		// is md5("r1kpt"). The second is md5("r1" + md5("p") + "t") when passwords are stored
		// plain, or md5("r1pt") when the service stores them encrypted.
		String md5 = MD5Utils.encode((uid + staticKey + pwd + time));
		if (!readerService.isEncrypted())
			pwd = MD5Utils.encode(pwd);
		String key = MD5Utils.encode((uid + pwd + time));
		// Case is ignored here, whereas validtionProcess lowercases sn before comparing.
		if (!md5.equalsIgnoreCase(sn) && !key.equalsIgnoreCase(sn)){
			return new JsonResult<>(ResultCode.VALIDATION_USER_SN_ERROR);
		}	
		// The card state is checked only after the signature passes, so a caller learns the state
		// only with a valid sn.
		if (1 != newReader.getRdcfstate()) { // 读者证状态不为可借，应该返回该状态码
		    JSONObject map = new JsonResult<>(ResultCode.VALIDATION_USER_STATE_EXCEPTION).toMap();
		    map.put("rdcfstate", newReader.getRdcfstate());
		    return map;
		}
		// A reader counts as expired when the value DateUtils.getDateEndTime derives from endDate
		// is not after now. Expired readers still log in unless isAllowExpiredReaderLogin is 0.
		boolean isExpired = !DateUtils.getDateEndTime(newReader.getEndDate()).after(new Date());
		if ("0".equals(systemOptionService.getOptionValue("isAllowExpiredReaderLogin")) && isExpired){
			return new JsonResult<>(ResultCode.VALIDATION_USER_EFFECTIVEDATE_EXPIRED);
		}
		// The success payload carries a SimpleReaderInfo, and displayname and rdid are repeated at
		// the top level of the map.
		SimpleReaderInfo sr = new SimpleReaderInfo();
		sr.setRdCertify(newReader.getRdCertify());
		sr.setRdid(newReader.getRdid());
		sr.setRdName(newReader.getRdName());
		sr.setRdcfstate(newReader.getRdcfstate());
		sr.setRdLib(newReader.getRdLib());
		JSONObject map = new JsonResult<>(ResultCode.NORMAL,sr).toMap();
		map.put("displayname", StringUtils.trimToEmpty(newReader.getRdName()));
		map.put("rdid", newReader.getRdid());
		return map;
	}
	
	
	/**
	 * Entry point for signed reader login. Sites selected by GLOBAL_LIBRARY_CODE go to their own
	 * handlers, tested in the order shown. Every other site runs validtionProcess, which returns a
	 * map whose code is 1 only on success.
	 */
	@RequestMapping("/validationUser")
	@ResponseBody
	public Object validationUser(@RequestParam String uid, @RequestParam String sn, @RequestParam String time, HttpServletRequest request) {
		
		long start = System.currentTimeMillis();
		Reader reader = new Reader();
		String password = request.getParameter("password");
		// Default answer is code 0; a handler that accepts the login replaces it with 1.
		Map map = new HashMap<>();
		map.put("code", 0);
		// LDAP 统一认证，需要传 reqType=ldap 参数
		if("U2AH0553052".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))&&"ldap".equals(request.getParameter("reqType"))){
			return validationUser_U2AH0553052(request);
		}
		// GLOBAL_LIBRARY_CODE here is the class constant declared before
		// validationUser_U1TJ022008, compared with the system option of the same name.
		if(GLOBAL_LIBRARY_CODE.equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
			return validationUser_U1TJ022008(request);
		}
		if("U1HNX0731074".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
			return validationUser_U1HNX0731074(request);
		}
		if("P2GD0760173".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
			return validationUser_new(request);
		}
		if("U2ZJ0577059".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
			return validationUser_U2ZJ0577059(request);
		}

		// uid, sn and time are required request parameters, but password is optional and may be
		// null here.
		map = validtionProcess(uid, sn, time, request, reader, password, map);
		
		long end = System.currentTimeMillis();
		log.info("调用一起所用时间:{} ",end - start + " ms.");
		
		return map;
	}
	
	/**
	 * LDAP login in which libcode and password arrive DES-encrypted. libcode is decrypted with a
	 * fixed key and must equal the site code. The password is then decrypted with a key derived
	 * from the site code and checked by LdapUtils.uidAuthenticate. Any exception, including one
	 * from a missing parameter, is caught and reported in msg with code 0.
	 */
	private Object validationUser_U2ZJ0577059(HttpServletRequest request) {
		String uid = request.getParameter("uid");
		String pwd = request.getParameter("password");
		String libcode = request.getParameter("libcode");
		Map map = new HashMap<>();
		map.put("code", 0);
		String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		//校验图书馆代码是否一致
		String glc = globalLibraryCode + "00000000";
		if (glc.length() > 8)
			glc = glc.substring(0, 8);
		glc = glc + glc;
		try {
			// The wire format is hex text whose bytes form a Base64 string of the DES ciphertext,
			// so decoding runs hex, then Base64, then DES, then UTF-8.
			String global_code = new String(Des.hexToBytes(libcode.toCharArray()));
			byte[] b = Des.decrypt("YOUR_DES_KEY", Base64.decode(global_code, 0));
			global_code = new String(b, "UTF-8");
			// A libcode that decrypts to another site's code leaves code 0 without touching the
			// password or LDAP.
			if (globalLibraryCode.equals(global_code))
			{
				pwd = new String(Des.hexToBytes(pwd.toCharArray()));
				byte[] bb = Des.decrypt(glc, Base64.decode(pwd, 0));
				pwd = new String(bb, "UTF-8");
				// On success, rdid is the uid as sent, and displayname is empty when no local
				// reader has that rdid.
				boolean result = LdapUtils.uidAuthenticate(systemOptionService,uid, pwd, map);
				if(result){
					map.put("code", 1);
					map.put("rdid", uid);
					Reader reader = readerService.getReaderByRdid(uid);
					map.put("displayname",reader==null?"":reader.getRdName());
				}
			}
		} catch (Exception e) {
			map.put("msg","异常："+e.getMessage());
		}
		return map;
	}

	/**
	 * LDAP login used when reqType=ldap. The sn parameter is passed directly as the LDAP password,
	 * with no time or digest involved. Exceptions leave code 0 and put the message in msg.
	 */
	public Object validationUser_U2AH0553052(HttpServletRequest request){
		String uid = request.getParameter("uid");
		String sn = request.getParameter("sn"); 
		Map map = new HashMap<>();
		map.put("code", 0);
		try {
			boolean result = LdapUtils.uidAuthenticate(systemOptionService,uid, sn, map);
			if(result){
				map.put("code", 1);
				map.put("rdid", uid);
				Reader reader = readerService.getReaderByRdid(uid);
				map.put("displayname",reader==null?"":reader.getRdName());
			}
		} catch (Exception e) {
			map.put("msg","异常："+e.getMessage());
			
		}
		return map;
	}
	/**
	 * Site code that routes validationUser to validationUser_U1TJ022008.
	 */
	private static final  String GLOBAL_LIBRARY_CODE  ="U1TJ022008" ;
	/**
	 * Login through the external permit service. The uid and plain password are authenticated
	 * remotely, the returned data becomes a Reader that is added locally when missing, and only
	 * then is sn checked. The local reader's password is overwritten in memory with the supplied
	 * one, so sn must be built from the plain password, in the same two digest forms as
	 * validtionProcess.
	 */
	public Object validationUser_U1TJ022008(HttpServletRequest request){
		Map map = new HashMap<>();
		map.put("code", 0);
		
		boolean flg=false;
		String password = request.getParameter("password");
		String uid = request.getParameter("uid");
		String time = request.getParameter("time");
		String sn = request.getParameter("sn");
		Reader newReader = null;
		ArrayList<String> messages = new ArrayList<>();
		try {
			// Any exception from the remote calls becomes a generic message that ends the request
			// with code 0. This includes unboxing a missing success flag.
			JSONObject authData = syncTrafficPermit.auth(syncTrafficPermit.getAccesToken(), uid, password);
			if(authData.getBoolean("success")) {
				// Messages from addReaderWhereNotExists go into the same list, so any message it
				// adds makes the request fail at the size check below, even when flg is true.
				flg = syncTrafficPermit.addReaderWhereNotExists( syncTrafficPermit.change2reader(authData.getJSONObject("data")),   messages);
				if(flg) {
					newReader = readerService.getReaderByRdid(uid);
					if(newReader != null)
					   newReader.setRdPasswd(password);
				}
			}else
			   messages.add(0, authData.getString("message"));
				
		} catch (Exception e) {
			log.info("示例学院验证用户名密码失败",e);
			messages.add(0, "认证异常！请联系图书馆服务台");
		}
		
		// The first message is reported. Remote rejections and exceptions insert at index 0, so
		// they come ahead of anything addReaderWhereNotExists collected.
		if(messages.size()>0) {
			map.put("code", 0);
            map.put("msg", messages.get(0));
            return map;
		}
		// When the reader was neither added nor found and no message exists, the answer is code 0
		// with no msg.
		if(newReader != null) {
		  String staticKey = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
	      String md5 = MD5Utils.encode((uid + staticKey + newReader.getRdPasswd() + time));
	      String pwd = newReader.getRdPasswd();	
	      if (!readerService.isEncrypted())
		     pwd = MD5Utils.encode(pwd);
	      String key = MD5Utils.encode((uid + pwd + time));
		  
		  if (sn != null && (md5.equals(sn.toLowerCase()) || key.equals(sn.toLowerCase()))) {
			map.put("code", 1);
			map.put("displayname", newReader.getRdName() != null ? newReader.getRdName() : "");
			map.put("rdid", newReader.getRdid());
		  }else {
			  map.put("msg", "sn验证失败");
		  }
		}
		return map;
	}
	
	/**
	 * Login delegated to the onecard API named by the onecardApiUrl option: a GET with username
	 * and password whose JSON reply has success and msg fields. A success value of 0 fails with
	 * that msg. Any other value succeeds only if the uid also exists locally as an rdid.
	 */
	public Object validationUser_U1HNX0731074(HttpServletRequest request) {
		Map map = new HashMap<>();
		map.put("code", 0);
		log.info("sample wechat");
		String username = request.getParameter("uid");
		String uid = request.getParameter("uid");
		String password = request.getParameter("password");
		HttpClientUtil httpClientUtil = new HttpClientUtil();
		String bsUrl = systemOptionService.getOptionValue("onecardApiUrl") + "/api/readerJson/readerLoginSchool";
		String resultJsonStr = httpClientUtil.doGet(bsUrl, "username="+username+"&password="+password);	
		log.info("resultJsonStr:" + resultJsonStr);
		net.sf.json.JSONObject object = net.sf.json.JSONObject.fromObject(resultJsonStr);
		String success = object.getString("success");
		String msg = object.getString("msg");
		// Only the literal string 0 counts as a rejection; every other success value continues to
		// the local lookup.
		if("0".equals(success)) {
			map.put("code", 0);
			map.put("msg", msg);
			return map;
		}else {
			Reader newReader = readerService.getReaderByRdid(uid);
			if(newReader == null) {
				msg = "onecard登录成功，但opac未找到该读者";
				log.info(msg);
				map.put("code", 0);
				map.put("msg", msg);
				return map;
			} else {
				map.put("code", 1);
				map.put("displayname", newReader.getRdName());
				map.put("rdid", newReader.getRdid());
				return map;
			}
		}
		
	}
	
	
	/**
	 * Campus login: the reader must exist locally by rdid, and authReaderByHttpClient must accept
	 * the password; code becomes 1 only when both hold. No sn or time is involved, unlike
	 * validationUser.
	 */
	@RequestMapping("/validationUser2HNU")
	@ResponseBody
	public Object validationUser2HNU(@RequestParam(required = true, value = "uid") String uid,
				@RequestParam(required = true, value = "pw") String pw, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", 0);
		Reader reader = new Reader();
		reader.setRdid(uid);
		Reader newReader = readerService.getReader(reader);
		
		if(newReader != null && authReaderByHttpClient(uid, pw, request, map)) {
			map.put("code",1);
			map.put("displayname", newReader.getRdName() != null ? newReader.getRdName() : "");
			map.put("rdid", newReader.getRdid());
			map.put("msg", "验证成功");
		} 
		
		return map;
	}
	
	/**
	 * 通过用户id和密码校验读者身份
	 */
	private boolean authReaderByHttpClient(String rdid, String password, HttpServletRequest request, Map<String, Object> map) {
		// Blank passwords are rejected before any lookup or request. Ids starting with DXC are
		// compared with the locally stored password. All other ids are checked by a GET to the
		// campus service, which passes when the reply body contains SUCCESS.
		if(StringUtils.isBlank(password)) {
			return false;
		}
		boolean state = false;
		// The service location comes from the servlet-context init parameter wsdlLocation, with a
		// built-in default when it is empty.
		String wsdlLocation = request.getSession().getServletContext().getInitParameter("wsdlLocation");
		wsdlLocation = StringUtils.isEmpty(wsdlLocation) ? "http://auth.campus.example/authority/services/simpleAuthWS?wsdl" : wsdlLocation;
		if(rdid.startsWith("DXC")) { // DXC 开头的证号走 Opac 密码校验
			Reader reader = readerDao.getReaderByRdid(rdid);
			password = IsRdInfoEncryptUtil.isPasswordEncrypted(password);
			if(reader != null && password.equals(reader.getRdPasswd())) {
				state = true;
			}
		} else {
			HttpClient httpClient = new HttpClient();
			// An encoding error leaves the raw password in place.
			try {
				// 对密码进行URL编码，使特殊符号能通过
				password = URLEncoder.encode(password, StandardCharsets.UTF_8.toString());
			} catch (Exception e1) {}
			// The request URL is the service location with each occurrence of wsdl replaced by the
			// query string, so a location ending in ?wsdl becomes one ending in
			// ?method=commonSimpleAuth&login_id=<rdid>&password=<encoded>.
			String url = wsdlLocation.replaceAll("wsdl", "method=commonSimpleAuth&login_id=" + rdid + "&password=" + password);
			GetMethod method = new GetMethod(url);
			try {
				 
				int statusCode = httpClient.executeMethod(method);
				String responseContent = method.getResponseBodyAsString();
				log.debug("authByHttpClient, statusCode: " + statusCode);
				log.debug("responseContent: " + responseContent);
				if (responseContent != null) {
					 
					// Any occurrence of SUCCESS anywhere in the body counts as acceptance; the
					// rest of the body is not inspected.
					if (responseContent.indexOf("SUCCESS") > -1) {
						state = true;
					} else {
						log.info("authReaderByTicketWithHttpClient: 验证失败！, rdid: " + rdid);
					}
				}
				 
			} catch (HttpException e) {
				log.error("authReaderByHttpClient error", e);
			} catch (IOException e) {
				log.error("authReaderByHttpClient error", e);
			} finally {
	            // The connection is released whether the request succeeds, fails or throws.
	            method.releaseConnection();
	        }
		}
		return state;
	}

	/**
	 * Runs the same login as the default path of validationUser, but requires the infcode044
	 * interface licence and skips the per-site routing. An unlicensed call returns code 0 at once.
	 */
	@RequestMapping("/validationAuthorizeUser")
	@ResponseBody
	public Object validationAuthorizeUser(@RequestParam String uid, @RequestParam String sn, @RequestParam String time, HttpServletRequest request) {
		Reader reader = new Reader();
		String password = request.getParameter("password");
		Map map = new HashMap<>();
		map.put("code", 0);
		
		try {
			ServiceLicenseUtil.validInterface("infcode044");// 是否授权该接口
		} catch (RuntimeException e) {
			log.info("证号 :" + uid + " -->"  +"没接口授权infcode044");
			return map;
		}
		map = validtionProcess(uid, sn, time, request, reader, password, map);
		
		return map;
	}

	/**
	 * Core signed-login flow shared by validationUser and validationAuthorizeUser; it fills and
	 * returns the map it is given. When mp_weixin_qq is 1, it authenticates remotely against the
	 * reader-management service and falls back to temporary readers. Otherwise it resolves the
	 * reader locally by several identifiers, verifies sn, then checks card state and expiry. code
	 * is 1 on success, 0 by default, and -1 or -2 for remote rejections.
	 */
	protected Map validtionProcess(String uid, String sn, String time, HttpServletRequest request, Reader reader, String password, Map map) {
		//通借通还的兼容接口
		if("1".equals(systemOptionService.getOptionValue("mp_weixin_qq"))){
			// Host and port come from the circulation and readerManage options. uid and password
			// are UTF-8 encoded into the query, and the log line drops everything from &password=
			// onward.
			String baUrl = "http://"+systemOptionService.getOptionValue("circulation")+":"+systemOptionService.getOptionValue("readerManage") +"/SSBusiness/readermanage/webReaderLogin?username="+CommonUtils.encode2UTF8(uid)+"&password="+CommonUtils.encode2UTF8(password);
			log.info("示例通借通还 :"+StringUtils.substringBefore(baUrl, "&password="));
			
			GetMethod method = new GetMethod(baUrl);
			try {
				// Basic-auth credentials are registered on the shared client for exactly that host
				// and port, in any realm, and they remain on the client after this call.
				Credentials defaultcreds = new UsernamePasswordCredentials(systemOptionService.getOptionValue("basicAccount"), systemOptionService.getOptionValue("basicPassword"));
				httpClient.getState().setCredentials(new AuthScope(systemOptionService.getOptionValue("circulation"), Integer.parseInt(systemOptionService.getOptionValue("readerManage")), AuthScope.ANY_REALM), defaultcreds);
				
				int state = httpClient.executeMethod(method);
				// Only HTTP 200 is treated as an answer from the service; any other status goes to
				// the temporary-reader fallback below.
				if (state == 200) {
					String content = IOUtils.toString(method.getResponseBodyAsStream(), "utf-8");
					log.info("示例通借通还 :"+content);
					ObjectMapper mapper = new ObjectMapper();
					Map<String,Object> datamap = mapper.readValue(content, Map.class);
					
					// A message of OK means success, and readerno, userid and name are copied from
					// the reply; string concatenation turns a null field into the text null.
					if("OK".equals(datamap.get("message"))){
						map.put("code", 1);
						map.put("readerno", datamap.get("readerno")+"");
						map.put("userid", datamap.get("userid")+"");
						map.put("rdid", uid);
						map.put("displayname", datamap.get("name")+"");
						
					}else {
						String message = (String) datamap.get("message");
						// A reply about an empty network password returns code -1 with a reset
						// link. Any other non-null message returns -2, and a null message keeps
						// code 0.
						if(message != null && message.contains("读者网络密码为空")) {
						   map.put("msg", "应网络信息安全要求，请你设置登录强密码后使用系统！原自助借还密码不变。");
						   map.put("url", "https://www.library.example/m/mylibrary/findpassword_web_first.jsp?question=&username=" + uid);
						   map.put("code", -1);
						}else if(message != null){
							map.put("msg", message);
							map.put("code", -2);
						}
					}
					log.info(JSONObject.toJSONString(map));
					return map;
				} 
				
				//通借通还请求失败后再走临时读者验证
				Reader newReader = null;
				// Fallback when the service did not answer 200: only a temporary reader with
				// actionState 1 can log in, using the same two sn digests as the local path.
				Reader tmpReader = readerService.getTmpReaderByRdid(uid);
				if (tmpReader != null && tmpReader.getActionState() != null && 1 == tmpReader.getActionState()) {
					log.info("newReader = tmpReader");
					newReader = tmpReader;
				}
				if(newReader == null || newReader.getRdPasswd() == null) {
					return map;
				}
				
				String staticKey = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
				String md5 = MD5Utils.encode((uid + staticKey + newReader.getRdPasswd() + time));
				String pwd = newReader.getRdPasswd();	
				if (!readerService.isEncrypted())
					pwd = MD5Utils.encode(pwd);
				String key = MD5Utils.encode((uid + pwd + time));
				
				if (sn != null && (md5.equals(sn.toLowerCase()) || key.equals(sn.toLowerCase()))) {
					map.put("code", 1);
					map.put("displayname", newReader.getRdName() != null ? newReader.getRdName() : "");
					map.put("rdid", newReader.getRdid());
				}else {
					map.put("msg", "sn验证匹配失败");
				}
				
				return map;
				
			} catch (Exception e) {
				// Exceptions, including a non-numeric readerManage port, return the map in
				// whatever state it had reached.
				logger.error("balib readermanage.readerLogin error,msg:",e);
			}finally {
				if(method != null) {
					// This runs on every exit from the try, including the returns inside it.
					method.abort();
				}			
			}
			return map;
		}
		
		long start,end;
		log.info("uid:{}",uid);		 
		reader.setRdid(uid);	 
		
		// Each step is timed and logged for diagnostics only; the timings do not affect the
		// result.
		start = System.currentTimeMillis();
		boolean useBarcodeRule = barcodeStructService.useBarcodeRule() ;
		end = System.currentTimeMillis();
		log.info("调用useBarcodeRule:{},所用时间:{} ",useBarcodeRule ,end - start + " ms.");
		
		start = System.currentTimeMillis();
		// Barcode conversion matches validationUser_new: a libcode, trimmed to null, selects the
		// library-specific rule.
		if (useBarcodeRule == true) {
			String rdLib = StringUtils.trimToNull(request.getParameter("libcode"));
			String convertedRdid = reader.getRdid();
			
			if(rdLib == null) {
				convertedRdid = barcodeStructService.convertReaderBarcode(reader.getRdid());
			} else {
				convertedRdid = barcodeStructService.convertReaderBarcode(reader.getRdid(), rdLib);
			}
			reader.setRdid(convertedRdid);
		}
		end = System.currentTimeMillis();
		log.info("useBarcodeRule判断调用所用时间:{} ",end - start + " ms.");
		
		start = System.currentTimeMillis();
		Reader newReader = readerService.getReaderByRdid(reader.getRdid());
		end = System.currentTimeMillis();
		if(newReader == null) {
			log.warn("未找到 {}",reader.getRdid());
		} else {
			try {
				log.info("调用newReader:{},所用时间:{} ",newReader,end - start + " ms.");
			}catch(Exception e) {
				log.error("发生异常: ",e);
			}
		}
		 
		//支持证件号码能登录OPAC
		start = System.currentTimeMillis();
		// From here each fallback runs only while newReader is still null: card id when
		// isEnableCardidLogin is 1, register name, temporary registration, certificate number,
		// then work card number. P2ZJ0576141 is an exception and is handled below.
		if (newReader == null && "1".equals(systemOptionService.getOptionValue("isEnableCardidLogin"))) {
			String associateRdid = StringUtils.trimToEmpty(readerService.getRdidByCardid(reader.getRdid()));
			if (!"".equals(associateRdid)) {
				reader.setRdid(associateRdid);
				newReader = readerService.getReaderByRdid(reader.getRdid());
			}
		}
		end = System.currentTimeMillis();
		log.info("调用所用时间:{} ",end - start +" ms.");
		// 支持用账号登录
		start = System.currentTimeMillis();
		if (newReader == null) {
			// The register-name lookup uses the caller's original uid, not the barcode-converted
			// rdid.
			newReader = readerService.getReaderByColumnName("rdRegisterName", uid);
		}
		end = System.currentTimeMillis();
		log.info("newReader判断调用所用时间:{} ",end - start+ " ms.");
		// 网上报名成功未兑换的临时读者证也能登录
		start = System.currentTimeMillis();
		// Temporary registrations apply for site EGD0200176 or when openRegisterForAction is 1,
		// and only with actionState 1. Their state is forced to 1 so the state check below accepts
		// them.
		if (newReader == null && ("EGD0200176".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE")) ||
		("1".equals(systemOptionService.getOptionValue("openRegisterForAction"))))) { 
			Reader tmpReader = readerService.getTmpReaderByRdid(uid);
			if (tmpReader != null && tmpReader.getActionState() != null && 1 == tmpReader.getActionState()) {
				newReader = tmpReader;
				newReader.setRdcfstate(1);
			}
		}
		end = System.currentTimeMillis();
		log.info("示例文化中心判断调用所用时间:{} ",end -start +" ms.");

		// For P2ZJ0576141, a reader found earlier but not in state 1 is replaced by the
		// certificate-number match, which may be null. For other sites the certificate lookup is
		// only a fallback.
		if("P2ZJ0576141".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
			// 未找到或读者证状态不为可借时，再按证件号查找
			if (null == newReader || newReader.getRdcfstate() != 1) {
				newReader = readerService.getReaderByColumnName("rdcertify", uid);
			}		
		}else{
			start = System.currentTimeMillis();
			if (null == newReader) {
				newReader = readerService.getReaderByColumnName("rdcertify", uid);
			}
			end = System.currentTimeMillis();
			log.info("身份证获取读者信息调用所用时间:{} ",end - start+" ms.");
		}
		
		// 按学工号查找
		start = System.currentTimeMillis();
		if(null == newReader){
			newReader = readerService.getReaderByColumnName("workcardno", uid);
		}
		end = System.currentTimeMillis();
		log.info("学工号获取读者信息调用所用时间:{} ",end - start+" ms.");

		start = System.currentTimeMillis();
		if (null != newReader) {
			if (newReader.getRdPasswd() != null) {
				// For P2HBE027002, a login sent with libcode 1701 is refused with code 0 unless
				// the reader belongs to library 1701. This check runs before the signature check.
				if("P2HBE027002".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE")) &&
				"1701".equals(request.getParameter("libcode")) && !("1701".equals(newReader.getRdLib()))) {
					return map;
				}
				
				String staticKey = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
				// The accepted digests are md5(uid+staticKey+storedPwd+time) and
				// md5(uid+pwd'+time), where pwd' is md5(storedPwd) unless passwords are stored
				// encrypted. sn is lowercased, and uid is the caller's value, not the converted
				// rdid.
				String md5 = MD5Utils.encode((uid + staticKey + newReader.getRdPasswd() + time));
				String pwd = newReader.getRdPasswd();	
				if (!readerService.isEncrypted())
					pwd = MD5Utils.encode(pwd);
				String key = MD5Utils.encode((uid + pwd + time));
				if (sn != null && (md5.equals(sn.toLowerCase()) || key.equals(sn.toLowerCase()))) {
					// States 1 and 10 may log in; any other state leaves code 0 and reports
					// rdcfstate. A wrong sn adds nothing, so the caller sees only code 0.
					if (1 == newReader.getRdcfstate() || 10 == newReader.getRdcfstate()) {
						 // With isAllowExpiredReaderLogin set to 0, a reader whose end date, as
						 // adjusted by DateUtils.getDateEndTime, is not after now is refused.
						 // rdcfstate 6 is reported only when the caller sends
						 // isVerifyExpiredReader=1. A null end date is never treated as expired.
						 if("0".equals(systemOptionService.getOptionValue("isAllowExpiredReaderLogin")) && 
								 newReader.getEndDate() != null
								 && !DateUtils.getDateEndTime(newReader.getEndDate()).after(new Date())) {
							 if("1".equals(request.getParameter("isVerifyExpiredReader"))){
							   map.put("rdcfstate", "6");
							 }
						 }else {
							 map.put("code", 1);
							 map.put("displayname", newReader.getRdName() != null ? newReader.getRdName() : "");
							 map.put("rdid", newReader.getRdid());
						 }		
					} else {
						map.put("rdcfstate", newReader.getRdcfstate());
					}	
				}
			}
		}
		end = System.currentTimeMillis();
		log.info("newReader.getRdPasswd() != null判断调用所用时间:{} ",end - start +" ms.");
        // Site P4GD0752211 logs every attempt that resolved a reader, whether it succeeded or
        // failed, under log type 33341, and reads the outcome from code.
        if("P4GD0752211".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE")) && newReader != null){
        	LogVendor logVendor = new LogVendor();
    		logVendor.setLogType("33341");
    		logVendor.setLibcode(newReader.getRdLib());
    		logVendor.setIpAddr(newReader.getRdHostIp());
    		logVendor.setData2(newReader.getRdid());
    		logVendor.setData4(newReader.getRdType());
    		if(1 == Integer.valueOf(map.get("code").toString())){
    			logVendor.setData3("验证成功");
    		}else{
    			logVendor.setData3("验证失败");
    		}
    		logService.createLogCir(logVendor, newReader.getRdid());
        }

		return map;
	}

	/**
	 * Changes a reader's password when sn equals md5(uid+staticKey+newpwd+time+storedPwd), with sn
	 * lowercased; the reader is looked up by rdid, then by register name. Returns 1 after
	 * updatePassword, and 0 for an unknown reader, a missing stored password or a mismatched sn.
	 */
	@RequestMapping("/modifyPassword")
	@ResponseBody
	public int modifyPassword(@RequestParam String uid, @RequestParam String newpwd, @RequestParam String time, @RequestParam String sn) {

		Reader reader = new Reader();
		reader.setRdid(uid);
		Reader newReader = readerService.getReader(reader);
		if (newReader == null) {
			reader = new Reader();
			reader.setRdRegisterName(uid);
			newReader = readerService.getReader(reader);
		}
		Map map = new HashMap<>();
		if (null != newReader && newReader.getRdPasswd() != null) {
			String staticKey = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
			// With uid=r1, staticKey=k, newpwd=n, time=t and stored password p, the expected sn is
			// md5("r1kntp").
			String md5 = MD5Utils.encode((uid + staticKey + newpwd + time + newReader.getRdPasswd()));
			if (sn != null && md5.equals(sn.toLowerCase())) {
				readerService.updatePassword(newReader.getRdid(), newpwd);
				return 1;
			}
		}

		return 0;
	}

	@RequestMapping("/getReaderMsg")
	@ResponseBody
	public Reader getReaderMsg(@RequestParam String rdid, @RequestParam String time, @RequestParam String sn) {

		// Returns the full Reader when sn equals md5(rdid+time+storedPwd), for example
		// md5("r1tp"), and null otherwise.
		Reader reader = new Reader();
		reader.setRdid(rdid);
		Reader newReader = readerService.getReader(reader);
		if (null != newReader && newReader.getRdPasswd() != null) {
			String md5 = MD5Utils.encode((rdid + time + newReader.getRdPasswd()));
			if (sn != null && md5.equals(sn.toLowerCase())) {
				return newReader;
			}
		}

		return null;
	}

	@RequestMapping("/getReader")
	@ResponseBody
	public Reader getReader(@RequestParam String rdid, @RequestParam String key) {

		// The key depends only on the static key option, not on rdid or time, so one key works for
		// every reader; key is lowercased before comparison, the digest is not.
		String staticKey = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
		String md5 = MD5Utils.encode((staticKey));
		if (md5.equals(key.toLowerCase())) {
			Reader reader = new Reader();
			reader.setRdid(rdid);
			return readerService.getReader(reader);
		}
		return null;
	}

	/**
	 * QR-code login in which libcode and rdid arrive DES-encrypted in the hex/Base64 form used by
	 * validationUser_U2ZJ0577059. When pushLinkDesKey is set, it is the key for both values.
	 * Otherwise libcode uses the fixed key and rdid uses the 16-character key derived from the
	 * site code. A matching site and a known reader get cardid recorded through
	 * updateReaderCardForIcsLogin, and msg reports the outcome.
	 */
	@RequestMapping("/autoLogin")
	@ResponseBody
	public Object autoLogin(HttpServletRequest request, @RequestParam(required = true, value = "libcode") String libcode, @RequestParam(required = true, value = "rdid") String rdid, @RequestParam(required = true, value = "cardid") String cardid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("flag", "0");
		map.put("msg", "认证失败");
		if (libcode != null && !"".equals(libcode)) {
			String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
			String glc = globalLibraryCode + "00000000";
			if (glc.length() > 8)
				glc = glc.substring(0, 8);
			String linkKey = systemOptionService.getOptionValue("pushLinkDesKey");
			// With site code ABC and no pushLinkDesKey, glc becomes ABC00000ABC00000.
			glc = StringUtils.defaultIfBlank(linkKey, glc + glc);
			try {
				String global_code = new String(Des.hexToBytes(libcode.toCharArray()));
				byte[] b = Des.decrypt(StringUtils.defaultIfBlank(linkKey, "YOUR_DES_KEY"), Base64.decode(global_code, 0));
				global_code = new String(b, "UTF-8");
				if (globalLibraryCode.equals(global_code)) {
					rdid = new String(Des.hexToBytes(rdid.toCharArray()));
					byte[] bb = Des.decrypt(glc, Base64.decode(rdid, 0));
					rdid = new String(bb, "UTF-8");
					Reader foundReader = readerService.getReaderByRdid(rdid);
					if (foundReader != null) {
						if (readerService.updateReaderCardForIcsLogin(foundReader.getRdid(), cardid, "qrcode", "2050")) {
							map.put("msg", "扫码成功，登录中...");
						} else {
							map.put("msg", "扫码失败，请重试");
						}
					}
				}
			} catch (Exception e) {
				// Any decoding or decryption failure reports the same retry message as a failed
				// card update.
				map.put("msg", "扫码失败，请重试");
			}
		}
		return map;
	}

	@RequestMapping("/getDynamicQrcode")
	@ResponseBody
	public Object getDynamicQrcode(HttpServletRequest request, @RequestParam(required = true, value = "userId") String userId) {
		// Both dynamic QR endpoints pass straight through to ReaderService and add no check of
		// their own.
		return readerService.getDynamicQrcode(userId);
	}

	@RequestMapping("/verifyDynamicQrcode")
	@ResponseBody
	public Object verifyDynamicQrcode(HttpServletRequest request, @RequestParam(required = true, value = "userId") String userId, @RequestParam(required = true, value = "qrCodeParam") String qrCodeParam) {
		return readerService.verifyDynamicQrcode(userId, qrCodeParam);
	}

	@RequestMapping("/getReaderQrcode")
	@ResponseBody
	public Object getReaderQrcode(HttpServletRequest request, @RequestParam(required = true, value = "rdid") String rdid, @RequestParam(required = true, value = "time") String time, @RequestParam(required = true, value = "ticket") String ticket) {
		// Returns the reader's QR code with flag 1 when ticket equals md5(rdid+time+siteCode), for
		// example md5("r1tABC"); the ticket is compared exactly, without lowercasing.
		Map<String, String> map = new HashMap<String, String>();
		map.put("flag", "0");
		Reader reader = readerService.getReaderByRdid(rdid);
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		if (ticket != null && ticket.equals(MD5Utils.encode(rdid + time + glc))) {
			if (reader != null) {
				String qrCode = readerService.getRdidQRCode(reader.getRdid());
				map.put("flag", "1");
				map.put("qrcode", qrCode);
			} else {
				map.put("msg", "不存在该读者证号");
			}
		} else {
			map.put("msg", "检验失败");
		}
		return map;
	}

	// 获取更新的读者信息
	@RequestMapping("/getReaders")
	public ModelAndView getReaders(@RequestParam String key, @RequestParam(required = false) Boolean doPage, @ModelAttribute Paginator paginator, @RequestParam(required = false) String time) {

		// Lists readers for a view when key equals md5(staticKey). doPage defaults to true, and a
		// time given as yyyy-MM-dd HH:mm:ss is passed on as duetime. A malformed time returns null
		// instead of a view, and a wrong key adds errorMsg.
		ModelAndView mav = new ModelAndView();
		if (doPage == null)
			doPage = true;

		String staticKey = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
		String md5 = MD5Utils.encode(staticKey);
		if (md5.equals(key.toLowerCase())) {
			Date duetime = null;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (time != null) {
				try {
					duetime = sdf.parse(time);
				} catch (ParseException e) {
					// 时间的格式传入错误
					log.error("Getting readers with wrong datetime format:" + time);
					return null;
				}
			}
			mav.addObject("readers", readerService.getReaders(doPage, paginator, duetime));
		} else {
			mav.addObject("errorMsg", "Wrong key:" + key);
		}
		return mav;
	}

	@RequestMapping("/rdtype")
	public ModelAndView getReaderType(@RequestParam String code) {

		ModelAndView mav = new ModelAndView();
		// Exposes the reader type for code as the rdtype model attribute.
		mav.addObject("rdtype", readerService.getPRcType(code));

		return mav;
	}

	@RequestMapping(value = "/users", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> addReader(HttpServletRequest request, HttpServletResponse response) {

		// Logs each parameter as a [name:firstValue] pair before any check, for example
		// [UID:u1][UserType:0200].
		Map<String, String[]> map = request.getParameterMap();
		String resmap = "";
		for (String key : map.keySet()) {
			resmap += "[" + key + ":" + map.get(key)[0] + "]";
		}
		log.info("User request:" + resmap);

		// Creates or updates a reader from a form posted by an external user system, and only for
		// site EGD0755003; other sites get HTTP 400 with code 101. UID, UserType, UserName and
		// OrgCode are required, and each missing one returns 400 with code 102. Existing readers
		// are updated. New readers get an initial password, state 1, a start date and an end date
		// from the reader type. Success returns 200 with an empty map, failure 500.
		Map<String, Object> msgMap = new HashMap<>();
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		if (!glc.equals("EGD0755003")) {
			response.setStatus(400);
			msgMap.put("code", 101);
			msgMap.put("message", "不允许的操作");
			return msgMap;
		}

		Reader reader = new Reader();

		reader.setRdid(StringUtils.trimToNull(request.getParameter("UID")));
		if (reader.getRdid() == null) {
			response.setStatus(400);
			msgMap.put("code", 102);
			msgMap.put("message", "UID不能为空");
			return msgMap;
		}

		String userType = StringUtils.trimToEmpty(request.getParameter("UserType"));
		String stuNumber = StringUtils.trimToEmpty(request.getParameter("StuNumberID"));
		if (userType.equals("")) {
			response.setStatus(400);
			msgMap.put("code", 102);
			msgMap.put("message", "UserType不能为空");
			return msgMap;
		}

		reader.setRdRegisterName(StringUtils.trimToNull(request.getParameter("Nickname")));
		reader.setRdName(StringUtils.trimToNull(request.getParameter("UserName")));
		if (reader.getRdName() == null) {
			response.setStatus(400);
			msgMap.put("code", 102);
			msgMap.put("message", "姓名不能为空");
			return msgMap;
		}
		reader.setRdPhone(StringUtils.trimToNull(request.getParameter("Tel")));
		reader.setRdLoginId(StringUtils.trimToNull(request.getParameter("Mobile")));
		reader.setRdEmail(StringUtils.trimToNull(request.getParameter("Email")));
		String addr = StringUtils.trimToNull(request.getParameter("Addr"));
		if (addr != null && addr.length() > 200) {
			addr = addr.substring(0, 200);
		}
		reader.setRdAddress(addr);
		// rdLib starts as 999 and is replaced by orgcode once the library lookup succeeds.
		reader.setRdLib("999");

		String orgcode = StringUtils.trimToNull(request.getParameter("OrgCode"));
		// Six organisation codes are mapped to another code and given a fixed prefix. Any other
		// code of four or more characters uses its last four characters as the prefix, so
		// 440305001200 gives 1200. The mapped code is the one that is looked up and stored as
		// rdLib.
		String prefix = "";

		// 处理机构是二级制的情况
		if ("440305001337".equals(orgcode)) {
			orgcode = "440305001119";
			prefix = "1119";
		} else if ("440305001352".equals(orgcode)) {
			orgcode = "440305001351";
			prefix = "1351";
		} else if ("440305001335".equals(orgcode)) {
			orgcode = "440305001108";
			prefix = "1335";
		} else if ("440305001353".equals(orgcode)) {
			orgcode = "440305001354";
			prefix = "1354";
		} else if ("440305001125".equals(orgcode)) {
			orgcode = "440305001346";
			prefix = "1125";
		} else if ("440305001124".equals(orgcode)) {
			orgcode = "440305001311";
			prefix = "1124";
		} else if (orgcode != null && orgcode.length() >= 4) {
			prefix = orgcode.substring(orgcode.length() - 4, orgcode.length());
		}

		Libcode libcode = null;

		if (orgcode != null) {
			try {
				libcode = libcodeService.getLibcode(orgcode);
			} catch (Exception e) {
				// A lookup exception leaves libcode null, which the check below reports as an
				// unknown library.
				log.error("Couldn't find libcode:" + libcode);
			}

			// 学生读者证号由机构代码后四位和学号生成
			if (!stuNumber.equals("") && orgcode.length() >= 4) {
				// Student types 0200 to 0204 with a student number get rdid rebuilt as 050200 +
				// prefix + number; prefix 1200 and number 2021001 give 05020012002021001. Other
				// types keep UID.
				if (userType.equals("0200") || userType.equals("0201") || userType.equals("0202") || userType.equals("0203") || userType.equals("0204")) {
					String rdid = "050200" + prefix + stuNumber;
					reader.setRdid(rdid);
				}
			}

			if (libcode != null) {
				reader.setRdLib(orgcode);
			} else {
				response.setStatus(400);
				msgMap.put("code", 102);
				msgMap.put("message", "Interlib不存在分馆代码:" + orgcode);
				return msgMap;
			}
		} else {
			response.setStatus(400);
			msgMap.put("code", 102);
			msgMap.put("message", "OrgCode不能为空");
			return msgMap;
		}
		reader.setRdCertify(StringUtils.trimToNull(request.getParameter("CertificateNo")));
		reader.setClass_num(StringUtils.trimToNull(request.getParameter("ClassCode")));
		;

		String bornDate = StringUtils.trimToEmpty(request.getParameter("Birthday"));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// A missing or malformed Birthday only logs a warning and leaves the born date unset.
			reader.setRdBornDate(sdf.parse(bornDate));
		} catch (Exception e) {
			log.warn("Born date pasing error:" + e.getMessage());
		}

		String sex = StringUtils.trimToEmpty(request.getParameter("Sex"));
		// Sex 2 maps to 0; any other value, including a missing one, maps to 1.
		reader.setRdSex(sex.equals("2") ? 0 : 1);

		boolean saved = false;
		String info = "请求有错误，服务器没有进行新增数据的操作";
		// 已存在则更新
		if (readerService.isExistReader(reader.getRdid())) {
			List<String> messages = new ArrayList<>();
			saved = readerService.updateReader(reader, messages);
			info = messages.size() > 0 ? "更新数据错误信息：" + messages.get(0) : "";
		} else {
			String rdid = reader.getRdid();
			// The initial password is the last six characters of rdid, or the whole rdid when it
			// is six or shorter; 05020012002021001 gives 021001.
			String password = rdid;
			if (rdid.length() > 6) {
				password = rdid.substring((rdid.length() - 6), rdid.length());
			}
			reader.setRdPasswd(password);
			reader.setRdcfstate(1);
			reader.setStartDate(new Date());
			reader.setRdType(userType);
			if ("999".equals(reader.getRdLib())) {
				reader.setRdRemark("机构代码：" + orgcode);
			}

			int indate = 6;
			PRcType pRcType = readerService.getPRcType(reader.getRdType());
			// The end date is today plus the type's valDate days; an unknown type leaves it unset.
			if (pRcType != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DATE, pRcType.getValDate());
				reader.setEndDate(calendar.getTime());
			}

			// ClassName is stored in class_num at insert, then a second updateReader writes
			// ClassCode over it. The saved flag comes from the insert alone.
			String className = StringUtils.trimToNull(request.getParameter("ClassName"));
			String classCode = reader.getClass_num();
			reader.setClass_num(className);
			saved = readerService.addReader(reader, indate, null);
			
			Reader udtReader = new Reader();
			udtReader.setRdid(rdid);
			udtReader.setClass_num(classCode);
			readerService.updateReader(udtReader, new ArrayList<>());
		}
		if (saved) {
			response.setStatus(200);
			return msgMap;
		} else {
			response.setStatus(500);
			msgMap.put("code", 102);
			msgMap.put("message", info);
			return msgMap;
		}

	}

	@RequestMapping("/users/{uid}")
	@ResponseBody
	public Map<String, Object> updateReader(HttpServletRequest request,HttpServletResponse response, @PathVariable String uid) {
		// For site EGD0755003 only, PUT updates the reader named by the UID parameter and DELETE
		// sets its rdcfstate to 5. Non-DELETE requests rebuild the fields from the parameters and
		// need an OrgCode that libcodeService finds. DELETE skips that and sends only rdid and
		// state. Any other method passes validation but runs neither branch, so it returns an
		// empty map with the default status.
		Map<String, Object> msgMap = new HashMap<>();
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		if (!glc.equals("EGD0755003")) {
			response.setStatus(400);
			msgMap.put("code", 101);
			msgMap.put("message", "不允许的操作");
			return msgMap;
		}

		Reader reader = new Reader();
		reader.setRdid(StringUtils.trimToNull(request.getParameter("UID")));
		if (reader.getRdid() == null) {
			response.setStatus(400);
			msgMap.put("code", 102);
			msgMap.put("message", "UID不能为空");
			return msgMap;
		}
		// The method name is uppercased so the dispatch below does not depend on its case.
		String action = request.getMethod().toUpperCase();

		if (!action.equals("DELETE")) {
			reader.setRdRegisterName(StringUtils.trimToNull(request.getParameter("Nickname")));
			reader.setRdName(StringUtils.trimToNull(request.getParameter("UserName")));
			String userType = StringUtils.trimToNull(request.getParameter("UserType"));
			reader.setRdType(userType);
			reader.setRdPhone(StringUtils.trimToNull(request.getParameter("Tel")));
			reader.setRdLoginId(StringUtils.trimToNull(request.getParameter("Mobile")));
			reader.setRdEmail(StringUtils.trimToNull(request.getParameter("Email")));
			String addr = StringUtils.trimToNull(request.getParameter("Addr"));
			if (addr != null && addr.length() > 200) {
				addr = addr.substring(0, 200);
			}
			reader.setRdAddress(addr);
			reader.setRdLib("999");

			String orgcode = StringUtils.trimToNull(request.getParameter("OrgCode"));
			Libcode libcode = null;
			if (orgcode == null) {
				response.setStatus(400);
				msgMap.put("code", 102);
				msgMap.put("message", "OrgCode不能为空");
				return msgMap;
			}

			try {
				libcode = libcodeService.getLibcode(orgcode);
			} catch (Exception e) {
				log.error("Couldn't find libcode:" + libcode);
			}

			if (libcode != null) {
				reader.setRdLib(orgcode);
			} else {
				response.setStatus(400);
				msgMap.put("code", 102);
				msgMap.put("message", "Interlib不存在分馆代码:" + orgcode);
				return msgMap;
			}

			reader.setRdCertify(StringUtils.trimToNull(request.getParameter("CertificateNo")));
			reader.setClass_num(StringUtils.trimToNull(request.getParameter("ClassCode")));
			String bornDate = StringUtils.trimToEmpty(request.getParameter("Birthday"));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
			try {
				reader.setRdBornDate(sdf.parse(bornDate));
			} catch (Exception e) {
				log.warn("Born date pasing error:" + e.getMessage());
			}
			
		}

		if (action.equals("PUT")) {
			String sex = request.getParameter("Sex");
			if(sex != null) {
				// Here Sex 1 maps to 1 and any other given value to 0; an absent Sex leaves rdSex
				// unset, unlike the mapping in addReader.
				reader.setRdSex(sex.equals("1") ? 1 : 0);
			}
			List<String> messages = new ArrayList<>();
			boolean updated = readerService.updateReader(reader,messages);
			String info = messages.size() > 0 ? "，错误信息："+messages.get(0) : "";
			if (updated) {
				response.setStatus(200);
			} else {
				response.setStatus(500);
				msgMap.put("code", 102);
				msgMap.put("message", "请求有错误，服务器没有进行修改数据的操作"+info);
			}
		}
		if (action.equals("DELETE")) {
			reader.setRdcfstate(5);
			List<String> messages = new ArrayList<>();
			boolean updated = readerService.updateReader(reader,messages);
			String info = messages.size() > 0 ? "，错误信息："+messages.get(0) : "";
			if (updated) {
				// DELETE answers 204 on success, while PUT answers 200.
				response.setStatus(204);
			} else {
				response.setStatus(500);
				msgMap.put("code", 102);
				msgMap.put("message", "请求有错误，服务器没有进行修改数据的操作"+info);
			}
		}
		return msgMap;
	}

	@RequestMapping(value = "/class/update", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> classUpate(HttpServletRequest request,HttpServletResponse response) {
		// Renames a class for site EGD0755003. BH is required, and STATUS 0 replaces the name with
		// the graduated label. Returns 200 on success and 500 when updateClass reports no update.
		Map<String, Object> msgMap = new HashMap<>();
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		if (!glc.equals("EGD0755003")) {
			response.setStatus(400);
			msgMap.put("code", 101);
			msgMap.put("message", "不允许的操作");
			return msgMap;
		}

		String classNo = StringUtils.trimToNull(request.getParameter("BH"));
		if (classNo == null) {
			response.setStatus(400);
			msgMap.put("code", 102);
			msgMap.put("message", "BH不能为空");
			return msgMap;
		}
		String className = StringUtils.trimToEmpty(request.getParameter("BJMC"));
		String status = StringUtils.trimToEmpty(request.getParameter("STATUS"));

		// 毕业了就算是标注班级
		if (status.equals("0")) {
			className = "已毕业";
		}
		boolean updated = readerService.updateClass(classNo, className);
		if (updated) {
			response.setStatus(200);
			return msgMap;
		} else {
			response.setStatus(500);
			msgMap.put("code", 102);
			msgMap.put("message", "请求有错误或者班号不存在，服务器没有进行更新班级的操作");
			return msgMap;
		}

	}

	@RequestMapping("/users/login")
	public ModelAndView loginReader(HttpSession session, @RequestParam String token, @RequestParam String account) {
		// Mobile single sign-on. A reader already stored in the session as mobileReader is
		// redirected at once. Otherwise token and account are posted to an external validation
		// service and accepted only when its RESULTS.account equals account. On success the Reader
		// is stored in the session and the user is redirected; any failure renders m/message.
		ModelAndView mav = new ModelAndView();
		// 避免重复请求
		Reader tmpreader = (Reader) session.getAttribute("mobileReader");
		if (tmpreader != null) {
			mav.setViewName("redirect:/m/reader/space");
			return mav;
		}
		Reader reader = readerService.getReaderByRdid(account);
		// message starts as the generic denial, and each failure path appends its reason, so the
		// view shows both.
		String message = String.format("无权限访问该应用{token:\"%s\",account:\"%s\"}\n", token, account);
		if (reader == null) {
			message+="(不存在的账号："+account+")";
		} else {
			PostMethod post = new PostMethod("http://203.0.113.64/masp/services");
			post.setParameter("HEADER", "{}");
			post.setParameter("PARAMS", String.format("{token:\"%s\",account:\"%s\"}", token, account));
			post.setParameter("SERVICE", "AppSupport.Authentication.validateToken");

			try {
				int state = httpClient.executeMethod(post);
				if (state == 200) {
					String content = IOUtils.toString(post.getResponseBodyAsStream(), "utf-8");
					ObjectMapper mapper = new ObjectMapper();
					Map<String, Object> datamap = mapper.readValue(content, Map.class);
					// A reply without RESULTS, or with a different account, falls through to the
					// token-failure text, which quotes the whole reply.
					Map<String, String> subMap = (Map<String, String>) datamap.get("RESULTS");
					if (subMap != null) {
						String return_account = StringUtils.trimToEmpty(subMap.get("account"));
						if (return_account.equals(account)) {
							session.setAttribute("mobileReader", reader);
							mav.setViewName("redirect:/m/reader/space");
							return mav;
						} else {
							log.info("Diffrent account:" + account);
						}
					}
					message+="(token验证失败，错误报文："+content+")";
				} else {
					message+="(token验证请求失败，返回状态码："+state+")";
					log.warn("Wrong response state:" + state);
				}
			}catch(HttpException e) {
				message+="(异常："+e.getMessage()+")";
			} catch (IOException e) {
				message+="(异常："+e.getMessage()+")";
			} finally {
				// abort and releaseConnection run on every path, including the successful
				// redirect.
				post.abort();
				post.releaseConnection();
			}
		}
		mav.addObject("message", message);
		mav.setViewName("m/message");
		return mav;
	}

	@RequestMapping("/getReaderInfoByWorkCardNo")
	@AuthcodeValidation(value = "infcode055")
	@ResponseBody
	public Map<String, Object> getReaderInfoByWorkCardNo(String workcardno, String password) {

		// Authenticates by work card number, under the infcode055 auth code, and returns identity
		// plus two flags. hadoverduebook is 1 when any overdue loan exists, and hadoverduefinance
		// is 1 when any unpaid finance record exists.
		Map<String, Object> map = new HashMap<String, Object>();
		if (StringUtils.isBlank(workcardno) || StringUtils.isBlank(password)) {
			map.put("flag", "0");
			map.put("msg", "学号或密码为空");
			return map;
		}

		Reader reader = new Reader();
		reader.setWorkCardNo(workcardno);
		reader = readerService.getReader(reader);

		if (reader == null) {
			map.put("flag", "0");
			map.put("msg", "该学号不存在");
			return map;
		}

		boolean wrongPwd = true;
		if (reader.getRdPasswd() == null) {
			wrongPwd = true;
		} else if (reader.getRdPasswd().length() == 32) {
			if (password.equals(reader.getRdPasswd())) {
				wrongPwd = false;
			}
		} else {
			if (password.equals(MD5Utils.encode(reader.getRdPasswd()))) {
				wrongPwd = false;
			}
		}

		if (wrongPwd) {
			map.put("flag", "0");
			map.put("msg", "密码错误");
			return map;
		}

		String hadOverdueBook = "0";
		String hadOverdueFinance = "0";

		// Without an rdid, both flags stay 0.
		if (StringUtils.isNotBlank(reader.getRdid())) {
			List<Loan> overdueLoanList = loanService.getOverdueLoanList(reader.getRdid());
			if (overdueLoanList != null && overdueLoanList.size() > 0) {
				hadOverdueBook = "1";
			}
			List<Finance> financeList = financeService.getNonPaymentFinance(reader.getRdid());
			if (financeList != null && financeList.size() > 0) {
				hadOverdueFinance = "1";
			}
		}

		map.put("flag", "1");
		map.put("msg", "成功");
		map.put("rdid", reader.getRdid());
		map.put("workcardno", workcardno);
		map.put("rdname", reader.getRdName());
		map.put("rdcfstate", reader.getRdcfstate());
		map.put("rdsex", reader.getRdSex());
		map.put("rdtype", reader.getRdType());
		map.put("hadoverduebook", hadOverdueBook);
		map.put("hadoverduefinance", hadOverdueFinance);
		return map;
	}

	/**
	 * 判断证件是否已注册
	 * @param certify
	 * @return
	 */
	@RequestMapping("/fs/isRegisterReader")
	@ResponseBody
	public Object isRegisterReader(@RequestParam(required = true, value = "certify") String certify) {
		// Reports a certificate number's registration status in isRegister: 1 with each matching
		// reader's name, id and state, 2 while an application is under audit, and 0 otherwise.
		// stateCode is overwritten with 1 in all three branches.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("stateCode", "0");
		if (readerService.isExistCertifyReader(certify)) {
			// 存在
			List<Map<String, Object>> readers = readerService.getReaderInfoByCertify(certify);
			if (readers != null && readers.size() > 0) {
				List<Map<String, Object>> readerInfoList = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < readers.size(); i++) {
					Map<String, Object> readerInfo = new HashMap<String, Object>();
					readerInfo.put("rdname", readers.get(i).get("rdname"));
					readerInfo.put("rdid", readers.get(i).get("rdid"));
					readerInfo.put("rdstate", readers.get(i).get("rdstate"));
					readerInfoList.add(readerInfo);
				}
				resultMap.put("readerInfo", readerInfoList);
			}
			resultMap.put("stateCode", "1");
			resultMap.put("isRegister", "1");
			if ("P2GD020003".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
				resultMap.put("msg", "存在账号!办理失败。请联系示例机构，电话为000-00000000");
			} else {
				resultMap.put("msg", "存在账号!办理失败。");
			}
		} else if (readerDAO.isAuditingReader(certify)) {
			// 审核中
			resultMap.put("stateCode", "1");
			resultMap.put("isRegister", "2");
			resultMap.put("msg", "正在审核中，请耐心等待！");
		} else {
			resultMap.put("stateCode", "1");
			resultMap.put("isRegister", "0");
			resultMap.put("msg", "未注册");
		}
		return resultMap;
	}

	/**
	 * 根据读者证号或证件号获取读者信息
	 * @param id
	 * @param type
	 * @return
	 */
	@RequestMapping("/fs/getReaderInfoById")
	@ResponseBody
	public Object getReaderInfoById(@RequestParam(required = true, value = "id") String id, @RequestParam("type") String type) {

		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("stateCode", "0");
		// type 0 means id is a reader id; any other type treats it as a certificate number.
		// Existence is checked first, so a missing reader gets a specific message with stateCode
		// 0.
		if (type.equals("0")) { // 读者ID
			if (!readerService.isExistReader(id)) {
				resultMap.put("msg", "没有读者证号为[" + id + "]的读者信息，不是注册用户!");
				return resultMap;
			}
		} else { // 证件号
			if (!readerService.isExistReaderByCertify(id)) {
				resultMap.put("msg", "没有身份证为[" + id + "]的读者信息，不是注册用户!");
				return resultMap;
			}
		}
		List<Map<String, Object>> readers;
		if (type.equals("0")) { // 读者ID
			readers = readerService.getReaderInfoByRdid(id);
		} else { // 证件号
			readers = readerService.getReaderInfoByCertify(id);
		}
		if (readers != null && readers.size() > 0) {
			resultMap.put("stateCode", "1");
			resultMap.put("msg", "获取读者信息成功!");
			resultMap.put("readerInfo", readers);
		} else {
			resultMap.put("msg", "获取读者信息失败!");
		}
		return resultMap;
	}

	/**
	 * 读者注册，JSON格式提交
	 * @param reader
	 * @return
	 */
	@RequestMapping(value = "/fs/doRegisterFS")
	@ResponseBody
	public Object doRegisterFS(@RequestBody Reader reader, HttpServletRequest request) {
		// Self-registration from a JSON Reader. Name and certificate are required, and only a
		// certificate unknown both as a reader and as a temporary reader is registered. The
		// certificate becomes rdid, its last six characters become the password, and age, sex and
		// birth date are derived from it. An existing certificate returns stateCode 0 with the
		// first existing reader's details.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("stateCode", "0");
		if (reader == null) {
			resultMap.put("msg", "ERROR:参数不能为空");
			return resultMap;
		}
		if (StringUtils.trimToNull(reader.getRdName()) == null) {
			resultMap.put("msg", "ERROR:姓名不能为空");
			return resultMap;
		}
		if (StringUtils.trimToNull(reader.getRdCertify()) == null) {
			resultMap.put("msg", "ERROR:身份证不能为空");
			return resultMap;
		}

		String rdCertify = reader.getRdCertify();

		// 先判断是否已存在
		if (!readerService.isExistCertifyReader(rdCertify) && 
				!readerDAO.isExistTmpReader(rdCertify)) {
			// 记录IP
			String hostIp = request.getRemoteHost();
			// x-forwarded-for takes precedence over the remote host when present, and its whole
			// value is stored as it arrived.
			if (request.getHeader("x-forwarded-for") == null) {
				reader.setRdHostIp(hostIp);
			} else {
				reader.setRdHostIp(request.getHeader("x-forwarded-for"));
			}
			
			// 读者类别,根据身份证号求出年龄
			String fsRdtype = "";
			// Readers registered here get the fixed registrar gfttest and library GT.
			String regmanFS = "gfttest";
			// Reader type by age from the certificate: under 14 gives GT_002, 14 to 17 gives
			// GT_012, and 18 or over gives GT_001.
			int age = GetAge.getAge(rdCertify);
			if (age < 14) {
				fsRdtype = "GT_002";
			} else if (age >= 14 && age < 18) {
				fsRdtype = "GT_012";
			} else {
				fsRdtype = "GT_001";
			}

			reader.setReferer("");
			reader.setRdType(fsRdtype);
			reader.setRdid(rdCertify);
			reader.setRdPasswd(StringUtils.right(rdCertify, 6));
			Date borthDay = null;
			// For certificates of at least 17 characters, characters 6 to 13 are parsed as
			// yyyyMMdd for the birth date, and the digit at index 16 sets sex: odd gives 1, even
			// gives 0. A non-digit there throws NumberFormatException out of this method.
			if (rdCertify.length() >= 17) {
				// 取出性别
				int sexInteger = Integer.parseInt(rdCertify.substring(16, 17));
				reader.setRdSex(sexInteger % 2 == 0 ? 0 : 1);
				// 出生日期自动解析
				String borthdayStr = rdCertify.substring(6, 14);
				try {
					borthDay = new SimpleDateFormat("yyyyMMdd").parse(borthdayStr);
				} catch (ParseException e1) {
					log.error(e1.getMessage());
				}
			}
			reader.setRdBornDate(borthDay);
			reader.setRdcfstate(1);
			reader.setRegman(regmanFS);
			reader.setRdLib("GT"); // 分馆固定挂接GT

			InputStream fin = null;
			int indate = 0;

			// When the type exists, the deposit, start date, end date (today plus valDate days)
			// and the global-card fields come from it; an unknown type leaves them unset.
			PRcType pRcType = readerService.getPRcType(reader.getRdType());
			if (pRcType != null) {
				reader.setRdDebt(pRcType.getDeposity());
				reader.setStartDate(new Date());
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DATE, pRcType.getValDate());
				reader.setEndDate(calendar.getTime());
				reader.setRdGlobal(1); // 1为跨馆读者证
				reader.setGlobal(true);// 全市通兑
				reader.setGlobalType(pRcType.getDefault_lib_rdtype()); // 通兑读者证类型
			}

			// 添加读者
			if (readerService.addReader(reader, indate, fin)) {
				// The saved reader is read back by rdCertify, which works because rdid was set to
				// the certificate number.
				List<Map<String, Object>> readerInfos = readerService.getReaderInfoByRdid(rdCertify);
				resultMap.put("stateCode", "1");
				resultMap.put("msg", "注册成功");
				if (readerInfos != null && readerInfos.size() > 0) {
					resultMap.put("readerInfo", readerInfos);
				}
				
				//登录号为手机号码时，默认开启消息通知功能
				if(StringUtils.isNotBlank(reader.getRdLoginId()) && isMobileNum(reader.getRdLoginId())){
					readerService.openReceiveMessageNotifies(reader);
				}
			} else {
				resultMap.put("msg", "办理失败。请联系示例机构，电话为000-00000000。");
			}
			return resultMap;

		} else {
			resultMap.put("msg", "ERROR:已存在账号,办理失败。请联系示例机构，电话为000-00000000");

			List<Map<String, Object>> readers = readerService.getReaderInfoByCertify(rdCertify);
			if (readers != null && readers.size() > 0) {
				resultMap.put("rdname", readers.get(0).get("rdname"));
				resultMap.put("rdid", readers.get(0).get("rdid"));
				resultMap.put("rdstate", readers.get(0).get("rdstate"));
			}
			return resultMap;
		}

	}

	/**
	 * 正则表达式：验证手机号
	 */
	private boolean isMobileNum(String inputStr) {
		// Accepts exactly eleven characters from 0 to 9: 12345678901 passes, while +12345678901
		// and 1234567890 fail.
		String regExp = "^\\d{11}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(inputStr);
		return m.matches();
	}
	
	/**
	 * 通过读者身份证号，返回可用读者证号。
	 * 
	 * @param idNumber
	 * @param key
	 * @param rdcfstates
	 * @return
	 */
	@RequestMapping("/getReaderInfoByIdNumber")
	@AuthcodeValidation(value = "infcode056")
	@ResponseBody
	public Map<String, Object> getReaderInfoByIdNumber(String idNumber, String key, String rdcfstates) {

		// key must equal md5(idNumber+staticKey), ignoring case. rdcfstates is an optional comma
		// list, so "1,3" becomes [1, 3], and a blank value passes null. Matches come back as
		// SimpleReaderInfo entries.
		Map<String, Object> map = new HashMap<String, Object>();
		if (StringUtils.isBlank(idNumber) || StringUtils.isBlank(key)) {
			map.put("flag", "0");
			map.put("msg", "学号或密文为空");
			return map;
		}

		String staticKey = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
		String md5 = MD5Utils.encode(idNumber + staticKey);
		if (!key.equalsIgnoreCase(md5)) {
			map.put("flag", "0");
			map.put("msg", "密文不正确");
			return map;
		}
		
		List<String> rfcfstateList =null;
		if(StringUtils.isNotBlank(rdcfstates)) {
			rfcfstateList = Arrays.asList(rdcfstates.split(","));
		}
		
		List<Reader> readers = readerService.getReadersByRdCertify(idNumber,rfcfstateList);

		if (readers == null || readers.size() < 1) {
			map.put("flag", "0");
			map.put("msg", "没有信息");
			return map;
		}
		List<SimpleReaderInfo> simpleReaders = new ArrayList<>();
		ReaderTransactionSimpleReaderInfo(readers, simpleReaders);
		
		map.put("flag", "1");
		map.put("msg", "成功");
		map.put("simpleReaders", simpleReaders);
		return map;
	}

	// 用身份证注册或者查询，注册用了校验密钥
	@RequestMapping("/Gzjyj/doRegister")
	@ResponseBody
	@AuthcodeValidation(value = "infcode067")
	public Map<String, Object> reg(HttpServletRequest request, HttpServletResponse response, Reader receiveReader,
			@RequestParam(value = "isValidationAgeLimit", required = false, defaultValue = "1") String isValidationAgeLimit,
			@RequestParam(value = "isValidationNativeAndAddressLimit", required = false, defaultValue = "1") String isValidationNativeAndAddressLimit,
			@RequestParam(value = "isValidationPasswdLimit", required = false, defaultValue = "1") String isValidationPasswdLimit,
			@RequestParam(value = "isValidationBindingLimit", required = false, defaultValue = "1") String isValidationBindingLimit,
			@RequestParam(value = "isValidationAdultLimit", required = false, defaultValue = "1") String isValidationAdultLimit,
			@RequestParam(value = "isParsingPassWord", required = false, defaultValue = "1") String isParsingPassWord,
			@RequestParam(value = "isConvertProvisional", required = false, defaultValue = "1") String isConvertProvisional) {

		// Each isValidation flag defaults to 1 and is passed through unchanged in one JSONObject.
		// The checks, the registration and the result map all come from registerReaderOfGT, which
		// also gets the client IP and the registrar jyjdj.
		JSONObject isValidation = new JSONObject();
		isValidation.put("isValidationAgeLimit", isValidationAgeLimit);
		isValidation.put("isValidationNativeAndAddressLimit", isValidationNativeAndAddressLimit);
		isValidation.put("isValidationPasswdLimit", isValidationPasswdLimit);
		isValidation.put("isValidationBindingLimit", isValidationBindingLimit);
		isValidation.put("isValidationAdultLimit", isValidationAdultLimit);
		isValidation.put("isParsingPassWord", isParsingPassWord);
		isValidation.put("isConvertProvisional", isConvertProvisional);

		Map<String, Object> resultMap = readerService.registerReaderOfGT(receiveReader, ClientVisitUtils.getRemortIP(request), "jyjdj",
				isValidation);
		return resultMap;
	}


	@RequestMapping("/Gzjyj/addReaderBingding")
	@AuthcodeValidation(value = "infcode067")
	@ResponseBody
	public Map<String, Object> addReaderBingding(HttpServletRequest request, HttpServletResponse response, String rdid,
			String rdcertify) {
		// Binds a minor's certificate number to a reader card. Adults (age 18 or over per GetAge)
		// are refused with PARAMS_LIMIT, and a certificate that already has a binding returns 499
		// with the bound rdid. Without rdid, the first reader with that certificate is bound. With
		// rdid, the reader must exist (911) and its rdid or certificate must equal rdcertify
		// (205). Successful binds return 200 and are logged.
		JSONObject resultMap = new JSONObject();
		if(StringUtils.isBlank(rdcertify)) {
			resultMap.put("msg", "参数不能为空");
			return resultMap;
		}
		
		int age = GetAge.getAge(rdcertify);//成人则退出
		if(age>=18) {
			resultMap.put("msg", "年龄"+ResultCode.PARAMS_LIMIT.msg());
			resultMap.put("code", ResultCode.PARAMS_LIMIT.val());
			return resultMap;
		}
		// Locking on the interned string serialises calls for the same certificate within this
		// JVM, so the existing-binding check and the insert cannot interleave for one certificate.
		synchronized (rdcertify.intern()) {
			String bindingCount=readerService.getRDBindingCount(rdcertify);
			if(StringUtils.isNotBlank(bindingCount)) {
				resultMap.put("code", 499);
				resultMap.put("rdid", bindingCount);
				resultMap.put("rdcertify", rdcertify);
				resultMap.put("msg", "当前身份证号已经存在绑定读者证，如需绑定，请先进行解绑操作");
				return resultMap;
			}
			if(StringUtils.isBlank(rdid)) { //做判断，如果读者证号为空，查询读者证
				List<Reader> readers = readerService.getReadersByRdCertify(rdcertify,null);
				if(readers.size()<= 0) {
					resultMap.put("code", 911);
					resultMap.put("msg", "查询不到对应身份的读者证信息，请进行注册");
				}else {
					// When several readers share the certificate, the one bound is whichever the
					// service returns first.
					Reader reader = readers.get(0);
					 readerService.addRDBindingCount(reader.getRdid(),rdcertify);
					resultMap.put("code", 200);
					resultMap.put("rdid", reader.getRdid());
					resultMap.put("rdcertify", rdcertify);
					resultMap.put("msg", "绑定成功");
				}
			}else {
				Reader reader = readerService.getReaderByRdid(rdid);
				if(null ==reader ) {
					resultMap.put("code", 911);
					resultMap.put("msg", "查询不到对应的读者证信息，请重新输入读者证号");
					return resultMap;
				}
				if(!rdcertify.equals(reader.getRdid())&&!rdcertify.equals(reader.getRdCertify())) {
					resultMap.put("code", 205);
					resultMap.put("msg", "读者信息的身份证不匹配，请重新输入读者证号");
				}else {
					readerService.addRDBindingCount(reader.getRdid(),rdcertify);
					resultMap.put("code", 200);
					resultMap.put("rdid", reader.getRdid());
					resultMap.put("rdcertify", rdcertify);
					resultMap.put("msg", "绑定成功");
				}
				
			}
			
			// Every branch that reaches this point has set code, so getInteger does not return
			// null here.
			if (200 == resultMap.getInteger("code")){
				LogVendor logVendor = new LogVendor();
				logVendor.setTableName("RD_FZBINDING"); //用户进行绑定的时候写的日志，代表绑定行为
				logVendor.setData2(resultMap.getString("rdid"));//绑定的读者证号
				logVendor.setData3(rdcertify);// 绑定的身份证号
				logVendor.setIpAddr(ClientVisitUtils.getRemortIP(request));
				logVendor.setLogType("30151");//绑定行为
				logService.createLogCir(logVendor, "jyjdj");
			}
			return resultMap;
		}

	}

	@RequestMapping("/Gzjyj/deleteReaderBingding")
	@AuthcodeValidation(value = "infcode067")
	@ResponseBody
	public Map<String, Object> deleteRDBindingCount(HttpServletRequest request, HttpServletResponse response, String rdid,
			String rdcertify) {
		// Removes the binding for rdid, resolving rdid from rdcertify when it is blank, with 499
		// when no binding is found. The reader must still exist (911); success returns 200 and
		// writes an unbind log entry with type 30152.
		JSONObject resultMap = new JSONObject();
		if(StringUtils.isBlank(rdid)) {
			rdid = readerService.getRDBindingCount(rdcertify);
			if(StringUtils.isBlank(rdid)) {
				resultMap.put("code",499);
				resultMap.put("msg", "查询不到绑定的读者信息");
				return resultMap;
			}
		}
		
		synchronized (rdid.intern()) { // 同个读者证号只能进入一个线程
			if(readerService.getReaderByRdid(rdid)==null) {
				resultMap.put("code", 911);
				resultMap.put("rdid", rdid);
				resultMap.put("msg", "读者证号不存在或已注销，请联系图书馆");
				return resultMap;
			}
			readerService.deleteRDBindingCount(rdid);
			resultMap.put("code", 200);
			resultMap.put("msg", "解绑成功");
			
			LogVendor logVendor = new LogVendor();
			logVendor.setTableName("RD_FZBINDING"); //用户进行绑定的时候写的日志，代表绑定行为，而解绑是进行update
			logVendor.setData2(rdid);//绑定的读者证号
			logVendor.setData3(rdcertify);// 绑定的身份证号
			logVendor.setIpAddr(ClientVisitUtils.getRemortIP(request));
			logVendor.setLogType("30152");//解绑行为
			logService.createLogCir(logVendor, "jyjdj");
			return resultMap;
		}

	}	
	
	/**
	 * Copies selected fields of each Reader into a new SimpleReaderInfo and appends it to the
	 * caller's list in order, without clearing the list first.
	 */
	public void ReaderTransactionSimpleReaderInfo(List<Reader> sourceReaders, List<SimpleReaderInfo> simpleReaders) {
		for (Reader reader : sourceReaders) {
			SimpleReaderInfo sr = new SimpleReaderInfo();
			sr.setRdCertify(reader.getRdCertify());
			sr.setRdid(reader.getRdid());
			sr.setRdName(reader.getRdName());
			sr.setRdcfstate(reader.getRdcfstate());
			sr.setRdLib(reader.getRdLib());
			sr.setRegDate(reader.getRegDate());
			sr.setRdType(reader.getRdType());
			sr.setRdLoginId(reader.getRdLoginId());
			simpleReaders.add(sr);
		}
	}

	/**
	 * Reduced reader view returned by getReaderInfoByIdNumber and validationUser_new. As a
	 * non-static inner class, each instance holds a reference to the controller.
	 */
	class SimpleReaderInfo {
		private String rdid;
		private String rdName; /* 读者姓名 */
		private String rdCertify; /* 读者证件号码 */
		private Integer rdcfstate; /* 读者证状态 */
		private String rdLib; /* 馆代码 */
		private Date regDate;
		private String rdType;
		private String rdLoginId;
		public String getRdid() {
			return rdid;
		}
		public void setRdid(String rdid) {
			this.rdid = rdid;
		}
		public String getRdName() {
			return rdName;
		}
		public void setRdName(String rdName) {
			this.rdName = rdName;
		}
		public String getRdCertify() {
			return rdCertify;
		}
		public void setRdCertify(String rdCertify) {
			this.rdCertify = rdCertify;
		}
		public Integer getRdcfstate() {
			return rdcfstate;
		}
		public void setRdcfstate(Integer rdcfstate) {
			this.rdcfstate = rdcfstate;
		}
		public String getRdLib() {
			return rdLib;
		}
		public void setRdLib(String rdLib) {
			this.rdLib = rdLib;
		}
		public Date getRegDate() {
			return regDate;
		}
		public void setRegDate(Date regDate) {
			this.regDate = regDate;
		}
		public String getRdType() {
			return rdType;
		}
		public void setRdType(String rdType) {
			this.rdType = rdType;
		}
		public String getRdLoginId() {
			return rdLoginId;
		}
		public void setRdLoginId(String rdLoginId) {
			this.rdLoginId = rdLoginId;
		}
	}
	
	@ResponseBody
	@RequestMapping("/api/checkedReceiveMessageNotifies")
	public JsonResult checkedReceiveMessageNotifies(HttpServletRequest request,HttpServletResponse response) {
		// Starts as NOT_METHOD. It becomes NOT_LOGIN when the session has no reader, and NORMAL
		// when checkedReceiveMessageNotifies returns true; a false result keeps NOT_METHOD.
		JsonResult jsonResult = new JsonResult<>(ResultCode.NOT_METHOD);
		Object sessionReader = request.getSession().getAttribute("reader");
		if (sessionReader == null) {
			jsonResult.setResultCode(ResultCode.NOT_LOGIN);
			return jsonResult;
		}
		Reader reader = (Reader) sessionReader;
		
		if (readerService.checkedReceiveMessageNotifies(reader)) {
			jsonResult.setResultCode(ResultCode.NORMAL);
		} 
		return jsonResult;
	}

	@PostMapping("/loss/register")
	@ResponseBody
	public Object reportRdLoss(@RequestParam String rdid, @RequestParam String password,
			@RequestParam String key) {
		// Reports a card lost after two checks. First, key must equal
		// md5("rdid:password:staticKey") ignoring case, so r1, p and k give md5("r1:p:k"). Then
		// password must equal the stored password, or its MD5 when passwords are not stored
		// encrypted, again ignoring case. code becomes 1 only when reportLoss succeeds.
		Map<String, Object> rsMap = new HashMap<>();
		rsMap.put("code", 0);
		Reader reader = readerService.getReaderByRdid(rdid);
		String staticKey = StringUtils
				.trimToEmpty(systemOptionService.getOptionValue("commonReaderLoginStaticKey"));

		String vkey = StringUtils
				.trimToEmpty(MD5Utils.encode(String.format("%s:%s:%s", rdid, password, staticKey))).toLowerCase();

		// The key is checked before the reader is looked up, so an unknown rdid with a bad key
		// gets the key message.
		if (!vkey.equals(key.toLowerCase())) {
            rsMap.put("msg", "key信息出错，请检查");
            return rsMap;
        }
		if (reader == null) {
			rsMap.put("msg", "读者不存在");
			return rsMap;
		}
		String rdpwd = StringUtils.trimToEmpty(reader.getRdPasswd());
		if (!readerService.isEncrypted()) {
			rdpwd = MD5Utils.encode(rdpwd);
		}
		
		List<String> messages = new ArrayList<>();
		if (password.toLowerCase().equals(StringUtils.trimToEmpty(rdpwd).toLowerCase())) {
			// 验证通过
			boolean reportedLost = readerService.reportLoss(reader,messages);
			if(reportedLost) {
				rsMap.put("code", 1);
				rsMap.put("msg", messageSourceAccessor.getMessage("reader.reportLossSuccess"));
			}else {
				rsMap.put("msg", messageSourceAccessor.getMessage("reader.reportLossFail"));
			}
		}else {
			String errMsg = StringUtils.join(messages.toArray(),",");
			rsMap.put("msg", messageSourceAccessor.getMessage("reader.passwordError")+"|"+errMsg);
		}
		return rsMap;
	}
	
	@RequestMapping("/cardInfo/validation")
	@ResponseBody
	public Map<String,Object> existReaderCardInfo(@RequestParam String cardId,@RequestParam String key) {
		// key must equal md5(staticKey), ignoring case. hasCardId tells whether
		// isExistReaderCardid returned a non-blank value for cardId.
		Map<String,Object> rsMap = new HashMap<>();
		rsMap.put("code", 1);
		
		String staticKey = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
		String md5Key = MD5Utils.encode(staticKey);
		if(!key.equalsIgnoreCase(md5Key)) {
			rsMap.put("code", 0);
			rsMap.put("msg","密钥不正确");
			return rsMap;
		}
		String readCardInfo = readerService.isExistReaderCardid(cardId,false);
		if(StringUtils.isNotBlank(readCardInfo)) {
			rsMap.put("hasCardId",true);
		}else {
			rsMap.put("hasCardId",false);
		}
		return rsMap;
	}

	@RequestMapping("/cardInfo/list")
	@ResponseBody
	public Map<String,Object> ListCardInfo(@RequestParam String rdid,@RequestParam String key) {
		// Lists the reader's cards of type 1020 after validateKey passes; cardList is left out
		// when there are none.
		Map<String,Object> rsMap = new HashMap<>();
		rsMap.put("code", 1);
		
		if(!validateKey(key)) {
			rsMap.put("code", 0);
			rsMap.put("msg","密钥不正确");
			return rsMap;
		}
		if(StringUtils.isBlank(rdid)) {
			rsMap.put("code", 0);
			rsMap.put("msg","请传入正确读者证号");
			return rsMap;
		}
		List<ReaderCardInfo> cardList = readerService.getCardsByRdidAndCardtype(rdid,"1020");
		if(cardList!=null&&cardList.size()>0) {
			rsMap.put("cardList",cardList);
		}
		return rsMap;
	}
	private boolean validateKey(String key) {
		// True only when the static key option is non-blank and key equals its MD5, ignoring case;
		// a blank option rejects every key.
		String staticKey = StringUtils.trimToEmpty(systemOptionService.getOptionValue("commonReaderLoginStaticKey"));
		return !StringUtils.isNotBlank(staticKey)||!key.equalsIgnoreCase(MD5Utils.encode(staticKey)) ? false : true;
	}

    @PostMapping("/updateOverdueType")
    @ResponseBody
    public JsonResult updateOverdueType (@RequestParam Integer overdueType){
        // Changes the session reader's overdue payment mode at most once per 365 days. The reader
        // is reloaded by rdid, an unchanged mode throws NOT_DATA, and a change within a year
        // throws FAIL with the days left; a last change 100 days ago gives 365 - 100 = 265 days
        // remaining.
        final HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        Reader reader = (Reader) req.getSession().getAttribute("reader");
        if (reader == null) {
            return new JsonResult(ResultCode.NOT_LOGIN);
        }
        reader = readerService.getReaderByRdid(reader.getRdid());
        if (reader.getOverdueType() == overdueType) {
            throw new BusinessErrorException(ResultCode.NOT_DATA, "读者逾期费缴纳模式已经是对应类型，无需修改！");
        }
        Date overdueTimeChangetime = reader.getOverdueTimeChangetime();
        if (overdueTimeChangetime != null) {
            // Days are counted between calendar dates in the server's default zone, so the time of
            // day of the last change does not matter.
            LocalDate changeDate = overdueTimeChangetime.toInstant()
                    .atZone(ZoneId.systemDefault())
                    .toLocalDate();
            LocalDate currentDate = LocalDate.now();
            long daysPassed = ChronoUnit.DAYS.between(changeDate, currentDate);
            if (daysPassed < 365) {
                long daysRemaining = 365 - daysPassed;
                String message = String.format(
                        "您于%s，进行了借阅逾期处理模式变更，请于%d天后再进行变更处理。",
                        DateFormatUtils.format(overdueTimeChangetime, "yyyy年MM月dd日HH时mm分ss秒"),
                        daysRemaining
                );
                throw new BusinessErrorException(ResultCode.FAIL,message);
            }
        }
        reader.setOverdueType(overdueType);
        reader.setOverdueTimeChangetime(new Date());
        ArrayList<String> msg = new ArrayList<>();
        boolean flg = readerService.updateReader(reader, msg);
        // Success needs updateReader to return true and to add no messages; otherwise the messages
        // are returned with UNKNOWN_ERROR.
        if (flg && !CollectionUtils.isNotEmpty(msg)) {
            return new JsonResult(ResultCode.SUCCESS);
        }
        return new JsonResult(ResultCode.UNKNOWN_ERROR,msg);
    }
	

}
