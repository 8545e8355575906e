/*
 * Spring MVC handlers under /api/interface serve a reader's current and past loans, renewals,
 * self-service loan summaries, citizen-card transactions and barcode lookups, all by delegating to
 * LoanService and ReaderService. Reader-facing handlers first run
 * ServiceLicenseUtil.validInterface for an interface code, then authenticate by password, JWT
 * token or MD5 key, and only then query or renew. The two signed endpoints rebuild the query
 * string, sign it with signKey and compare it to the received signature. They collect ERR_CODE and
 * RTN_MSG in a map, turn it into JSON, sign that body and render it through a JSON view. Private
 * helpers convert loans, holdings and bibliographic records into JSON, writing the string "NULL"
 * for absent fields.
 */
package com.bravetor.opac.interfaces;

import com.fasterxml.jackson.databind.JsonNode;
import com.bravetor.opac.common.JwtTokenProvider;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.ReturnFee;
import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.LoanInterfaceBean;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import cysanor.cloud.access.security.sign.KeySignUtil;
import cysanor.cloud.access.security.sign.exception.SignException;
import cysanor.cloud.nt.util.JacksonUtil;

import io.jsonwebtoken.Claims;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Produces;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.json.MappingJackson2JsonView;

/**
 * Every handler reports results and failures through the ModelAndView model (keys such as
 * "message", "error", "RTN_CODE" or "ERR_CODE"), so callers must inspect the model instead of
 * relying on HTTP status.
 */
@Controller
@RequestMapping("/api/interface")
public class LoanInterface {
	
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	/**
	 * Secret handed to JwtTokenProvider when a request carries a token; the token's "rdid" claim
	 * then becomes the reader id.
	 */
	@Value("${opacToken.jwtSecret:YOUR_JWT_SECRET}")
	private String jwtSecret;

	/**
	 * Shared key with two uses: computing the expected query-string signature and signing the JSON
	 * response body in renew and getLoanCurrentInfo.
	 */
	@Value("${loanInterface.signKey:YOUR_SIGN_KEY}")
	private String signKey;

	@Autowired
	public ReaderService readerService;
	
	@Autowired
	public LoanService loanService;
	
	/**
	 * Resolves the login-failure and renew-success texts by message key.
	 */
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;
	
	/**
	 * Supplies system options, here the global library code and the static key for key-based
	 * login.
	 */
	@Autowired
	private SystemOptionService systemOptionService;

	/**
	 * 在借图书列表（可续借列表）
	 */
	@RequestMapping("/loanRenew/loanRenewList")
	public ModelAndView getLoanRenewList(@ModelAttribute Paginator paginator,
			@RequestParam(required = false, value = "username") String username,
			@RequestParam(required = false, value = "password") String password,
			@RequestParam(required = false, value = "return_fmt") String return_fmt,
			@RequestParam(required = false, value = "token") String token,
			HttpServletResponse response) {
		// The wildcard CORS header is added only for return_fmt "json" or "jsonp"; checking for
		// null first lets the parameter be omitted.
		if ( null != return_fmt) {
		    if (return_fmt.equals("json") || return_fmt.equals("jsonp")) {
				response.setHeader("Access-Control-Allow-Origin", "*");
			}
		}
		ModelAndView mav = new ModelAndView();
		//指定馆不做接口控制
		String globalLibraryCode=systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		// One library code skips the interface check; for every other code a RuntimeException from
		// validInterface ends the request, with its message in "message" and a null paginator.
		if (!globalLibraryCode.equals("P1SXJ0351005")) {
			try {
				ServiceLicenseUtil.validInterface("infcode019");
			} catch (RuntimeException e) {
				mav.addObject("message", e.getMessage());
				mav.addObject("paginator", null);
				return mav;
			}
		}
		// A blank token means username and password are checked by validateLogin; otherwise the
		// token's rdid claim overwrites username, and login counts as valid whenever that claim is
		// non-blank, whatever username was sent.
		boolean isTrue=false;
		if(StringUtils.isBlank(token)){
		 isTrue = readerService.validateLogin(username, password);
		}else{
			Claims claims = new JwtTokenProvider(jwtSecret).parseToken(token);
			username=(String) claims.get("rdid");
			isTrue = StringUtils.isNotBlank(username);
			 
		}
		if (!isTrue) {
			mav.addObject("message", messageSourceAccessor.getMessage("loanInterface.loginFail"));
			mav.addObject("paginator", null);
			return mav;
		}
		// The paginator bound from request parameters goes straight to the service together with
		// the authenticated reader id.
		List<LoanInterfaceBean> loanList = this.loanService.getCurrentLoanListInterface(username, true, paginator);
		mav.addObject("loanList", loanList);
		return mav;
	}
	
    /**
     * @描述 历史借阅记录
     * @param paginator
     * @param doPage  true-需要分页，false-无分页
     * @param username
     * @param password
     * @param token
     * @return
     */
	@RequestMapping("/getHistoryLoanList")
	public ModelAndView getHistoryLoanList(
			 @ModelAttribute Paginator paginator,
			 @RequestParam(required = false, value = "doPage") boolean doPage,
			@RequestParam(required = false, value = "username") String username,
			@RequestParam(required = false, value = "password") String password,
			@RequestParam(required = false, value = "token") String token) {
		// No interface check or CORS header here. doPage is a primitive boolean, so when it is
		// absent Spring binds false and the history comes back unpaged.
		ModelAndView mav = new ModelAndView();
		boolean isTrue=false;
		// Same two authentication paths as getLoanRenewList: password login, or the JWT rdid claim
		// replacing username.
		if(StringUtils.isBlank(token)){
		 isTrue = readerService.validateLogin(username, password);
		}else{
			Claims claims = new JwtTokenProvider(jwtSecret).parseToken(token);
			username=(String) claims.get("rdid");
			isTrue = StringUtils.isNotBlank(username);
			 
		}
		if (!isTrue) {
			mav.addObject("message", this.messageSourceAccessor.getMessage("loanInterface.loginFail"));
			mav.addObject("paginator", null);
			return mav;
		}
		List<Loan> loanList = this.loanService.getHistoryLoanList(username, doPage,
				paginator, null, null);
		mav.addObject("loanList", loanList);
		return mav;
	}
  
	/**
	 * 续借书操作
	 */
	@RequestMapping("/loanRenew/doRenew")
	public ModelAndView doRenew(@RequestParam(required = true, value = "barcodeList") List<String> barcodeList,
			@RequestParam(required = false, value = "username") String username,
			@RequestParam(required = false, value = "password") String password,
			@RequestParam(required = false, value = "return_fmt") String return_fmt,
			@RequestParam(required = false, value = "token") String token,
			HttpServletResponse response) {
		if ( null != return_fmt) {
		    if (return_fmt.equals("json") || return_fmt.equals("jsonp")) {
				response.setHeader("Access-Control-Allow-Origin", "*");
			}
		}
		ModelAndView mav = new ModelAndView();
		//指定馆不做接口控制
		String globalLibraryCode=systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		// Renewal is checked against infcode020, with the same single-library exemption as the
		// list endpoint.
		if (!globalLibraryCode.equals("P1SXJ0351005")) {
			try {
				ServiceLicenseUtil.validInterface("infcode020");
			} catch (RuntimeException e) {
				mav.addObject("message", e.getMessage());
				return mav;
			}
		}
		boolean isTrue=false;
		if(StringUtils.isBlank(token)){
		 isTrue = readerService.validateLogin(username, password);
		}else{
			Claims claims = new JwtTokenProvider(jwtSecret).parseToken(token);
			username=(String) claims.get("rdid");
			isTrue = StringUtils.isNotBlank(username);
		}
		if (!isTrue) {
			mav.addObject("message", messageSourceAccessor.getMessage("loanInterface.loginFail"));
			return mav;
		}
		// renewBookByBarcode appends its per-barcode outcome texts here, and the response depends
		// on whether any were added.
		List<String> messages = new ArrayList<>();
		Reader reader = readerService.getReaderByRdid(username);
		// The loaded reader's password field is overwritten with the request password before
		// renewal; on the token path that value is whatever was sent, possibly null.
		reader.setRdPasswd(password);
		// For one library code, renewals for the same reader are serialized by locking on the
		// interned rdid string, so equal ids share one monitor inside this JVM. Other libraries
		// run renewals unsynchronized.
		if(("P2GD020003").equals(globalLibraryCode)){
		synchronized (reader.getRdid().intern()) {
			 loanService.renewBookByBarcode(barcodeList,reader,messages);
		}
		}else{
		 loanService.renewBookByBarcode(barcodeList,reader,messages);
		}
		// Service messages are returned under "messages". When there are none, the configured
		// success text is wrapped in the list and returned under "message".
		if (messages.size() != 0) {
			mav.addObject("messages", messages);
		} else {
			messages.add(messageSourceAccessor.getMessage("loanInterface.doRenew_message"));
			mav.addObject("message", messages);
		}
		return mav;
	}
	/**
	 * @描述 --口令单点登录时的续借--
	 * @param barcodeList
	 * @param username
	 * @param key
	 * @param return_fmt
	 * @param response
	 * @return
	 */
	@RequestMapping("/loanRenew/doRenewWithKey")
	public ModelAndView doRenewWithKey(@RequestParam(required = true, value = "barcodeList") List<String> barcodeList,
			@RequestParam(required = true, value = "username") String username,
			@RequestParam(required = true, value = "key") String key,
			@RequestParam(required = false, value = "return_fmt") String return_fmt,
			HttpServletResponse response) {
		if ( null != return_fmt) {
		    if (return_fmt.equals("json") || return_fmt.equals("jsonp")) {
				response.setHeader("Access-Control-Allow-Origin", "*");
			}
		}
		ModelAndView mav = new ModelAndView();
		boolean isTrue = false;
		// The interface check here has no library exemption and catches any Exception, not only
		// RuntimeException.
		try {
				ServiceLicenseUtil.validInterface("infcode020");
		} catch (Exception e) {
			mav.addObject("message", e.getMessage());
			return mav;
		}
		try {
			// Key login: the expected key is MD5 of username followed by the
			// commonReaderLoginStaticKey option. For username "R1" and static key "K",
			// encode("R1K") is compared with the key after lowercasing it. Any exception here is
			// logged and leaves isTrue false.
			String staticKey = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
			String md5 = MD5Utils.encode(username + staticKey); 
			if (key.toLowerCase().equals(md5)) {
				isTrue = true;
			}
		} catch (Exception e) {
			log.info("error:"+e.getMessage());
			e.printStackTrace();
		}
		if (!isTrue) {
			mav.addObject("message", messageSourceAccessor.getMessage("loanInterface.loginFail"));
			return mav;
		}
		List<String> messages = new ArrayList<>();
		// A valid key for an unknown reader id returns the same login-failure message as a wrong
		// key.
		Reader reader = readerService.getReaderByRdid(username);
		if (reader == null) {
			mav.addObject("message", messageSourceAccessor.getMessage("loanInterface.loginFail"));
			return mav;
		}
		// Unlike doRenew, the password passed to renewal is MD5 of the reader's stored password,
		// not anything from the request.
		reader.setRdPasswd(MD5Utils.encode(reader.getRdPasswd()));
		// Renewal exceptions are caught, and their message is returned in "message" instead of
		// propagating.
		try {
			loanService.renewBookByBarcode(barcodeList,reader,messages);
		} catch (Exception e) {
			log.info("renewBookByBarcode error:"+e.getMessage());
			e.printStackTrace();
			mav.addObject("message", e.getMessage());
			return mav;
		}
		if (messages.size() != 0) {
			mav.addObject("messages", messages);
		} else {
			messages.add(messageSourceAccessor.getMessage("loanInterface.doRenew_message"));
			mav.addObject("message", messages);
		}
		return mav;
	}
	
	/**
	 * 自助机-读者借阅信息
	 */
	@RequestMapping("/loanInfo")
	public ModelAndView getLoanInfo(@RequestParam("rdid") String rdid, @RequestParam("doPage") boolean doPage,
			@ModelAttribute Paginator paginator) {
		// Renders the named view interface_loanInfo; an unknown rdid returns that view with an
		// empty model.
		ModelAndView mav = new ModelAndView("interface_loanInfo");
		Reader reader = readerService.getReaderByRdid(rdid);
		//读者不存在，直接返回
		if (reader == null) {	
			return mav;
		}
		// Three separate queries supply the loan list, the overdue loans used for the fee, and the
		// loans due within a week used for willOverCount.
		List<Loan> loanList = loanService.getCurrentLoanList(rdid, doPage, paginator, null, null);
		List<Loan> overdueList = this.loanService.getOverdueLoanList(rdid);
		List<Loan> willOverdueList = this.loanService.getOverdueInAWeekLoanList(rdid);
		int totalCount = 0;

		// With paging the total comes from the paginator after the query; without paging it is the
		// number of loans returned.
		if (doPage == true) {
			totalCount = paginator.getTotalRows();
		} else {
			totalCount = loanList.size();
		}
		// 计算罚金
		double fee = 0;
		List<String> barcodes = new ArrayList<String>();
		// Each overdue loan's barcode is mapped through getOverDueBardcode, and the contains check
		// keeps each resulting barcode once. If the loans map to A, A and B, only the fees for A
		// and B are summed.
		for (int i = 0; i < overdueList.size(); i++) {
			String barcode = this.loanService.getOverDueBardcode(rdid, overdueList.get(i).getHolding().getBarcode());
			if (!barcodes.contains(barcode)) {
				barcodes.add(barcode);
			}
		}
		for (String barcode : barcodes) {
			fee += ReturnFee.getReturnFee(barcode);
		}
		// authkey is MD5 of rdid, a fixed string and the current minute as yyyyMMddHHmm (twelve
		// digits). The same time string is put in the model so a receiver can recompute the key,
		// and the key changes every minute.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		String time = sdf.format(new Date());
		String inStr = rdid + "YOUR_AUTH_SALT" + time;
		String authkey = MD5Utils.encode(inStr);
		mav.addObject("loanList", loanList);
		mav.addObject("totalCount", totalCount);
		mav.addObject("diffDays", this.loanService.getLastLoanDays(rdid));
		mav.addObject("rdid", rdid);
		mav.addObject("time", time);
		mav.addObject("authkey", authkey);
		// The overdue counts fall back to 0 when a service list is null.
		mav.addObject("overCount", (overdueList == null) ? 0 : overdueList.size());
		mav.addObject("willOverCount", (willOverdueList == null) ? 0 : willOverdueList.size());
		mav.addObject("debt", fee);
		mav.addObject("readerType", reader.getRdType());
		return mav;
	}
	/**
	 * 读者借阅信息统计
	 */
	@RequestMapping("/loanStatistic")
	public ModelAndView getLoanStatistic(@RequestParam(required = true, value = "rdid") String rdid) {
		// Statistics are returned for any rdid without an interface check or login.
		ModelAndView mav = new ModelAndView();
		mav.addObject("loanStatistic", this.loanService.getLoanStatistic(rdid));
		return mav;
	}
	/**
	 * 历史借阅接口
	 */
	@RequestMapping("/loanHistory")
	public ModelAndView getLoanHistory(@RequestParam(required = false, value = "time") String time,
			@RequestParam(required = false, value = "searchType") String searchType,
			@RequestParam(required = false, value = "searchValue") String searchValue,
			@RequestParam(required = false, value = "method") String method,
			@ModelAttribute Paginator paginator) {
		ModelAndView mav = new ModelAndView();
		try {
			// Interface code infcode027; a rejection is reported under "error", not "message".
			ServiceLicenseUtil.validInterface("infcode027");
		} catch (RuntimeException e) {
			mav.addObject("error", e.getMessage());
			return mav;
		}
		List<Loan> loanHistory = null;
		// method "1" selects the current-loan history query. Any other value, or none, uses
		// getLoanHistory with the reader-specific arguments left null. Both always page.
		if (StringUtils.isNotBlank(method) && "1".equals(method)) {
			loanHistory = loanService.getCurrentLoanHistory(time, true, paginator, searchType, searchValue);
		} else {
			loanHistory = loanService.getLoanHistory(null, time, null, null, true, paginator, searchType, searchValue);
		}
		mav.addObject("loanHistory", loanHistory);
		return mav;
	}
	
	/**
	 * 在借接口
	 */
	@RequestMapping("/listOnLoan")
	public ModelAndView getLoanCurrent(@RequestParam(required = false, value = "rdid") String rdid,
			@RequestParam(required = false, value = "searchType") String searchType,
			@RequestParam(required = false, value = "searchValue") String searchValue,
			@ModelAttribute Paginator paginator) {
		ModelAndView mav = new ModelAndView();
		try {
			ServiceLicenseUtil.validInterface("infcode019");
		} catch (RuntimeException e) {
			mav.addObject("error", e.getMessage());
			return mav;
		}
		// With rdid, only that reader's current loans are listed; without it, current loans for
		// all readers, both paged and filtered by searchType and searchValue.
		if (rdid != null) {
			mav.addObject("loanList", this.loanService.getCurrentLoanList(rdid, true, paginator, searchType, searchValue));
		} else {
			mav.addObject("loanList", this.loanService.getCurrentLoanList(true, paginator, searchType, searchValue));
		}
		return mav;
	}
	
	/**
	 * @【市民卡接口 实现】
	 * @param request
	 * @return
	 * @每个接口都需要传入一个交易码，通过是否存在交易码和交易码的值来区分各个方法
	 */
	@RequestMapping(value = "/cityzenCard/manage", method = RequestMethod.POST)
	public ModelAndView chardManage(HttpServletRequest request) {
		// RTN_CODE starts as "999999" and becomes "000000" only in a successful branch, so parse
		// failures and unknown TRANSCODE values keep the failure code.
		ModelAndView mav = new ModelAndView();
		mav.addObject("RTN_CODE", "999999");
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> reqMap = null;
		try {
			// The whole POST body is read as a JSON object. On any parse error, RTN_MSG carries
			// the exception text and reqMap stays null, which skips all transaction handling.
			reqMap = mapper.readValue(request.getInputStream(), Map.class);
		} catch (JsonParseException e) {
			mav.addObject("RTN_MSG", e.getMessage());
		} catch (JsonMappingException e) {
			mav.addObject("RTN_MSG", e.getMessage());
		} catch (IOException e) {
			mav.addObject("RTN_MSG", e.getMessage());
		}
		if (reqMap != null) {
			// Missing CITIZEN_CARD_NO or TRANSCODE values become empty strings instead of null, so
			// the equals checks below cannot fail on null.
			String cardid = StringUtils.trimToEmpty(Objects.toString(reqMap.get("CITIZEN_CARD_NO"), ""));
			String transcode = StringUtils.trimToEmpty(Objects.toString(reqMap.get("TRANSCODE"), ""));
			mav.addObject("TRANSCODE", transcode);
			// LB02 and LB05 share the card-return check: find the reader bound to the card, then
			// report the loan count, debts and deposit.
			if (transcode.equals("LB02") || transcode.equals("LB05")) {
				// 市民卡退卡验证,根据市民卡号获取读者
				String rdid = readerService.getRdidByCardid(cardid);
				if (rdid != null) {
					mav.addObject("RTN_CODE", "000000");
					mav.addObject("RTN_MSG", "市民卡退卡验证成功");
					int count = 0;
					//指定馆中非SMK开头的读者证不统计在借数量
					if (("P3SD0631030".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE")))&&(!rdid.startsWith("SMK"))) {
						 count=0;	
					}else {
					    count = loanService.getCurrentLoanCount(rdid);
					}
					if (count > 0) {
						mav.addObject("BORROW_FLAG", "1"); // 存在在借图书
					} else {
						mav.addObject("BORROW_FLAG", "0"); // 无在借图书
					}
					mav.addObject("BORROW_NUM", count);
					// A Reader with only rdid set is used as the lookup template. DEBTS and
					// DEPOSIT are added only if the full reader is found.
					Reader reader = new Reader();
					reader.setRdid(rdid);
					reader = readerService.getReader(reader);
					if (reader != null) {
						// 设置读者相关信息
						mav.addObject("DEBTS", reader.getRdDebt());
						mav.addObject("DEPOSIT", reader.getRdDeposit());
					}
				} else {
					mav.addObject("RTN_MSG", "市民卡未绑定读者证");
				}
			} else if (transcode.equals("LB03") || transcode.equals("LB06")) {
				// 市民卡异常状态通知，根据市民卡号，状态来更改表中的读者证状态
				String status = StringUtils.trimToEmpty(reqMap.get("STATUS").toString());//获取市民卡状态
				int state = 0;
				if(status.equals("5")){
					state = 1;//异常
				}
				// The success code is set only when updateCardState reports true.
				if(readerService.updateCardState(cardid, state)){
					mav.addObject("RTN_CODE", "000000");
					mav.addObject("RTN_MSG", "市民卡异常状态通知成功");
				}else{
					mav.addObject("RTN_MSG","市民卡异常状态通知失败");
				}
			} else if (transcode.equals("LB04") || transcode.equals("LB07")) {
				// 根据起止日期和市民卡号获取读者借阅记录
				String begin = StringUtils.trimToEmpty(reqMap.get("BEGIN_DATE").toString());
				String end = StringUtils.trimToEmpty(reqMap.get("END_DATE").toString());
				String pageno = StringUtils.trimToEmpty(reqMap.get("PAGE_NO").toString());
				String pagesize = StringUtils.trimToEmpty(reqMap.get("PAGE_SIZE").toString());
				// Paging defaults to page 1 with 10 rows. Parsing stops at the first bad number,
				// so PAGE_NO "3" with PAGE_SIZE "x" gives page 3 and 10 rows.
				int page=1;
				int rows=10;
				try{
					page=Integer.parseInt(pageno);
					rows=Integer.parseInt(pagesize);
				} catch (NumberFormatException e) {
					// 解析失败时保留已有取值
				}
				Paginator paginator = new Paginator(page, rows);
				List<Loan> list = loanService.getSMcardLoanHistory(cardid, begin, end, 
						paginator, null, null);
				if (list != null && list.size() > 0) {
					mav.addObject("RTN_CODE", "000000");
					mav.addObject("RTN_MSG", "市民卡借阅记录查询成功");
				} else {
					mav.addObject("RTN_MSG", "查询不到市民卡借阅记录");
				}
				// TOTAL_NUM is read from the paginator after the query. It is sent even when the
				// list is empty, together with the "not found" message.
				mav.addObject("TOTAL_NUM", paginator.getTotalRows());
				mav.addObject("LIST", list);
			}
		}
		return mav;
	}

	/**
	 * @功能  单点登录实现的续借接口
	 * @参数 barCodes 书的条码，多个用，隔开   rdid 卡号   return_fmt 返回格式       _sign 签名      _signver 签名版本
	 * @return ModelAndView
	 */
	@RequestMapping(value = "/renew", method = RequestMethod.GET)
	@Produces("application/json;charset=UTF-8")
	public  ModelAndView  renew(@RequestParam(required = false, value = "barcodes") String barcodes,
			@RequestParam(required = false, value = "rdid") String rdid,
			@RequestParam(required = true, value = "return_fmt") String return_fmt,
			@RequestParam(required = true, value = "_sign") String _sign,
			@RequestParam(required = true, value = "_signver") String _signver,
			HttpServletResponse response,HttpServletRequest request){
		MappingJackson2JsonView view =new MappingJackson2JsonView();
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> reqMap = null;
		ModelAndView mav = new ModelAndView("interface_loanInfo");
		Map<String, Object> resMap =new HashMap<String, Object>();
		// barcodes is split on commas, so "A,B" becomes [A, B]; a missing parameter becomes an
		// empty list that later yields 40003.
		List<String> listBarcodes = barcodes == null ? new ArrayList<String>() : Arrays.asList(barcodes.split(","));
		//设置request  response字符编码
		try {
			request.setCharacterEncoding("utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		response.setCharacterEncoding("utf-8");
		response.setContentType("text/json");
		
		
		//验证请求来源 
		String signedString=null;
		String signString=null;
		// The signed text fixes the parameter order barcodes, rdid, return_fmt, and null
		// parameters appear as the text "null". Example: "barcodes=A,B&rdid=R1&return_fmt=json".
		// The request passes only if signQueryString on that text equals it with the received
		// _sign and _signver appended.
		signedString="barcodes="+barcodes+"&rdid="+rdid+"&return_fmt="+return_fmt;
		signString=signedString+"&_sign="+_sign+"&_signver="+_signver;
		String isString=null;
		// For any other method isString stays null, and the check below answers 401.
		if (request.getMethod().equalsIgnoreCase("GET") || request.getMethod().equalsIgnoreCase("DELETE")) {
			 try {
				isString = KeySignUtil.signQueryString(signedString, signKey);
			} catch (SignException e) {
				resMap.put("ERR_CODE","40006");
				resMap.put("RTN_MSG",e.getMessage());
			}
		}
		// Errors are reported in a fixed order: 40006 if signing threw, 401 on mismatch, then
		// 40001 for no rdid, 40002 for an unknown reader and 40003 for no barcodes.
		if(resMap.containsKey("ERR_CODE")){
			// 签名生成失败，返回上面记录的错误
		}else if(isString==null || !isString.equals(signString)){
			resMap.put("ERR_CODE","401");
			resMap.put("RTN_MSG",getErrorMsg("验签失败"));
		}else{
			
			
			
			//加入返回格式请求
			if ( null != return_fmt) {
			    if (return_fmt.equals("json") || return_fmt.equals("jsonp")) {
					response.setHeader("Access-Control-Allow-Origin", "*");
				}
			}
			
			//根据rdid获取读者信息
			Reader reader = null;
			if(rdid!=null){
				reader = readerService.getReaderByRdid(rdid);	
			}
				List<String> messages = new ArrayList<>();
			if(rdid==null){
				resMap.put("ERR_CODE", "40001");
				resMap.put("RTN_MSG", getErrorMsg("读者证号不能为空"));
			}else if(reader==null){
				resMap.put("ERR_CODE", "40002");
				resMap.put("RTN_MSG", getErrorMsg("读者证号无效"));
			}else if(listBarcodes.size()==0){
				resMap.put("ERR_CODE", "40003");
				resMap.put("RTN_MSG", getErrorMsg("条码号不能为空"));
			}else if(loanService.renewBookByBarcode(listBarcodes,reader,messages)){
				//续借成功
				resMap.put("ERR_CODE","00000");
				resMap.put("RTN_MSG",getErrorMsg(messages.toString()));
				
			}else{
				resMap.put("ERR_CODE", "00000");
				resMap.put("RTN_MSG", getErrorMsg(messages.toString()));
			}
		}

		String result = null;  
		// Each non-null value is stored as its toString, so RTN_MSG becomes the JSON text of the
		// msg object, not a nested object.
		if (resMap!=null && resMap.keySet().size() != 0){
			Set<String> set = resMap.keySet();
			JSONObject jsonObject=new JSONObject();
			
			Object value=null;
			JsonNode signedJsonBody=null;
			for(String key:set){
				value=resMap.get(key);
				if(value!=null){
					try {
						jsonObject.put(key,value.toString());
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if(jsonObject.size()!=0){
				result=jsonObject.toString();
				try {
					// The body is re-parsed, signed with signKey and converted back to a map for
					// MappingJackson2JsonView. setView replaces the interface_loanInfo view name.
					// If signing fails, no view is set and the model stays empty.
					signedJsonBody = KeySignUtil.signJsonNode(JacksonUtil.decode(result), signKey);
					Object o=JacksonUtil.convert(signedJsonBody, Object.class);
					view.setAttributesMap(JSONObject.fromObject(o));
					mav.setView(view);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (SignException e) {
					 e.printStackTrace();
					log.error(e.getMessage());
				}
			}
		}
		
		return mav;
	}
	
	/**
	 * @功能 根据用户获取返回在借信息接口
	 * @return ModelAndView
	 * @throws SignException 
	 * @throws UnsupportedEncodingException 
	 */
	@RequestMapping(value = "/CurrrentLoantInfo", method = RequestMethod.GET)
	@Produces("application/json;charset=UTF-8")
    public ModelAndView getLoanCurrentInfo(@RequestParam(required = false, value = "rdid") String rdid,
            @RequestParam(required = true, value = "return_fmt") String return_fmt,
			@RequestParam(required = true, value = "_sign") String _sign,
			@RequestParam(required = true, value = "_signver") String _signver,
    		@RequestParam(required = false, value = "searchType") String searchType,
    		@RequestParam(required = false, value = "searchValue") String searchValue,
    		HttpServletResponse response,HttpServletRequest request) throws UnsupportedEncodingException, SignException {

		MappingJackson2JsonView view =new MappingJackson2JsonView();
		ModelAndView mav = new ModelAndView("interface_loanInfo");
		Map<String, Object> resMap =new HashMap<String, Object>();
		// 设置request和response的编码方式
		request.setCharacterEncoding("utf-8");
		response.setCharacterEncoding("utf-8");
		// 设置response的内容类型
		response.setContentType("text/json");
	//	验证请求来源
		String signedString=null;
		String signString=null;
		JsonNode signedJsonBody=null;
		// Only rdid and return_fmt are signed; searchType and searchValue can change without
		// affecting verification.
		signedString="rdid="+rdid+"&return_fmt="+return_fmt;
		signString=signedString+"&_sign="+_sign+"&_signver="+_signver;
		String isString=null;
		if (request.getMethod().equalsIgnoreCase("GET") || request.getMethod().equalsIgnoreCase("DELETE")) {
			 try {
				isString = KeySignUtil.signQueryString(signedString, signKey);
			} catch (SignException e) {
				resMap.put("ERR_CODE","40006");
				resMap.put("RTN_MSG",e.getMessage());
			}
		}
		if(resMap.containsKey("ERR_CODE")){
			// 签名生成失败，返回上面记录的错误
		}else if(isString==null || !isString.equals(signString)){
			resMap.put("ERR_CODE","401");
			resMap.put("RTN_MSG",getErrorMsg("验签失败"));
		}else{
			//加入返回格式请求
			if ( null != return_fmt) {
			    if (return_fmt.equals("json") || return_fmt.equals("jsonp")) {
					response.setHeader("Access-Control-Allow-Origin", "*");
				}
			}
			if(rdid!=null){
				// All of the reader's current loans are fetched unpaged with a fresh Paginator,
				// converted by getLoanInfo and wrapped as {"loanList": [...]}.
				List<Loan> loan = this.loanService.getCurrentLoanList(rdid, false, new Paginator(), searchType, searchValue);
				resMap.put("ERR_CODE","00000");
				resMap.put("RTN_MSG",getLoanList(getLoanInfo(loan)));
			}else{
				resMap.put("ERR_CODE", "40001");
				resMap.put("RTN_MSG", getErrorMsg("读者证号不能为空"));
			}
		}
		String result = null;  
		if (resMap!=null && resMap.keySet().size() != 0){
			Set<String> set = resMap.keySet();
			JSONObject jsonObject=new JSONObject();
			
			Object value=null;
			for(String key:set){
				value=resMap.get(key);
					try {
						// Values are put as objects here, unlike in renew, so RTN_MSG stays a
						// nested JSON object in the signed body.
						jsonObject.put(key,value);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			if(jsonObject.size()!=0){
				result=jsonObject.toString();
				try {
					// Only IOException is caught, so a SignException from body signing propagates
					// out of the handler, as the throws clause allows.
					signedJsonBody = KeySignUtil.signJsonNode(JacksonUtil.decode(result), signKey);
					Object o=JacksonUtil.convert(signedJsonBody, Object.class);
					view.setAttributesMap(JSONObject.fromObject(o));
					mav.setView(view);
				} catch (IOException e) {
					e.printStackTrace();
				} 		
			}
		}
		return mav;
	}

	
	/**
	 * One map is reused for every loan, but each iteration overwrites all seven keys and
	 * fromObject builds a fresh JSONObject, so array elements do not share state. An empty list
	 * gives an empty array.
	 */
	private JSONArray getLoanInfo(List<Loan> loans) {
		Map<String, Object> resMap =new HashMap<String, Object>();
		String missingValue="NULL";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		JSONObject json=null;
		JSONArray jsonArray=new JSONArray();
		for(Loan loan:loans){
			if(loan.getRdid()!=null){
				resMap.put("rdid",loan.getRdid());
			}else{
				resMap.put("rdid", missingValue);
			}
			if(loan.getLoanDate()!=null){
				// Loan and return dates are copied through getTime into a Date and formatted as
				// yyyy-MM-dd, dropping the time of day.
				Date date= new  Date(loan.getLoanDate().getTime());
				resMap.put("loanDate", sdf.format(date));
			}else{
				resMap.put("loanDate", missingValue);
			}
			if(loan.getReturnDate()!=null){
				Date date= new  Date(loan.getReturnDate().getTime());
				resMap.put("returnDate", sdf.format(date));
			}else{
				resMap.put("returnDate", missingValue);
			}
			if(loan.getHolding()!=null){
				resMap.put("holding", getHolding(loan.getHolding()));
			}else{
				resMap.put("holding", missingValue);
			}
			if(loan.getBiblios()!=null){
				resMap.put("biblios", getBiblio(loan.getBiblios()));
			}else{
				resMap.put("biblios", missingValue);
			}
			if(loan.getRegTimeInStr()!=null){
				resMap.put("regTimeInStr",loan.getRegTimeInStr());
			}else{
				resMap.put("regTimeInStr", missingValue);
			}
			if(loan.getLoanCount()!=null){
				resMap.put("loanCount", loan.getLoanCount());
			}else{
				resMap.put("loanCount", missingValue);
			}
			if (resMap!=null && resMap.keySet().size() != 0){
				 json=JSONObject.fromObject(resMap);
			}
			jsonArray.add(json);
		}

		
		return jsonArray;
	}
	
	/**
	 * Copies fifteen bibliographic fields into a JSON object, writing the string "NULL" for each
	 * one that is null, so every key is always present.
	 */
	private JSONObject getBiblio(Biblios biblios) {
		Map<String, Object> resMap =new HashMap<String, Object>();
		String missingValue="NULL";
		if(biblios.getBookrecno()!=null){
			resMap.put("bookrecno", biblios.getBookrecno());
		}else{
			resMap.put("bookrecno",missingValue);
		}
		if(biblios.getBooktype()!=null){
			resMap.put("booktype", biblios.getBooktype());
		}else{
			resMap.put("booktype",missingValue);
		}
		if(biblios.getAuthor()!=null){
			resMap.put("author", biblios.getAuthor());
		}else{
			resMap.put("author",missingValue);
		}
		if(biblios.getClassNo()!=null){
			resMap.put("classNo", biblios.getClassNo());
		}else{
			resMap.put("classNo",missingValue);
		}
		if(biblios.getControlNo()!=null){
			resMap.put("controlNo", biblios.getControlNo());
		}else{
			resMap.put("controlNo",missingValue);
		}
		if(biblios.getPubdate()!=null){
			resMap.put("pubdate", biblios.getPubdate());
		}else{
			resMap.put("pubdate",missingValue);
		}
		if(biblios.getIsbn()!=null){
			resMap.put("isbn", biblios.getIsbn());
		}else{
			resMap.put("isbn",missingValue);
		}
		if(biblios.getIssn()!=null){
			resMap.put("issn", biblios.getIssn());
		}else{
			resMap.put("issn", missingValue);
		}
		if(biblios.getLanguage()!=null){
			resMap.put("language", biblios.getLanguage());
		}else{
			resMap.put("language",missingValue);
		}
		if(biblios.getOrderNo()!=null){
			resMap.put("orderNo", biblios.getOrderNo());
		}else{
			resMap.put("orderNo",missingValue);
		}
		if(biblios.getPage()!=null){
			resMap.put("page", biblios.getPage());
		}else{
			resMap.put("page", missingValue);
		}
		if(biblios.getPrice()!=null){
			resMap.put("price", biblios.getPrice());
		}else{
			resMap.put("price",missingValue);
		}
		
		if(biblios.getPublisher()!=null){
			resMap.put("publisher", biblios.getPublisher());
		}else{
			resMap.put("publisher",missingValue);
		}
		if(biblios.getTitle()!=null){
			resMap.put("title", biblios.getTitle());
		}else{
			resMap.put("title",missingValue);
		}
		if(biblios.getSubject()!=null){
			resMap.put("subject", biblios.getSubject());
		}else{
			resMap.put("subject",missingValue);
		}
		JSONObject json=null;
		if (resMap!=null && resMap.keySet().size() != 0){
		 json=JSONObject.fromObject(resMap);
		}
		return json;
	}

	/**
	 * Only barcode, current location and circulation type are exposed for a holding, with "NULL"
	 * for missing values.
	 */
	private JSONObject getHolding(Holding h) {
		Map<String, Object> resMap =new HashMap<String, Object>();
		String missingValue="NULL";
		if(h.getBarcode()!=null){
			resMap.put("barcode", h.getBarcode());
		}else{
			resMap.put("barcode", missingValue);
		}
		if(h.getCurlocal()!=null){
			resMap.put("curlocal", h.getCurlocal());
		}else{
			resMap.put("curlocal", missingValue);
		}
		if(h.getCirtype()!=null){
			resMap.put("cirtype", h.getCirtype());
		}else{
			resMap.put("cirtype", missingValue);
		}
		JSONObject json=null;
		if (resMap!=null && resMap.keySet().size() != 0){
			json=JSONObject.fromObject(resMap);
		}
		return json;
	}

	/**
	 * Wraps a text as {"msg": text}; every RTN_MSG except the loan list in the signed endpoints is
	 * built this way.
	 */
	private JSONObject getErrorMsg(String s) {
		JSONObject json=null;
		Map<String, Object> resMap =new HashMap<String, Object>();
		resMap.put("msg",s);
		if (resMap!=null && resMap.keySet().size() != 0){
			json=JSONObject.fromObject(resMap);
		}
		return json;
	}
	
	
	/**
	 * Wraps the loan array as {"loanList": array} for RTN_MSG in getLoanCurrentInfo.
	 */
	private JSONObject getLoanList(JSONArray array) {
		JSONObject json=null;
		Map<String, Object> resMap =new HashMap<String, Object>();
		resMap.put("loanList",array);
		if (resMap!=null && resMap.keySet().size() != 0){
			json=JSONObject.fromObject(resMap);
		}
		return json;
	}

	/**
	 * 条码查询在借信息
	 * @param barcode
	 * @return
	 */
	@RequestMapping("/barcodeOnLoan")
	public ModelAndView getLoanByBarcode(@RequestParam String barcode) {
		// Returns the loan for a barcode without an interface check or login, under the key
		// "loan".
		ModelAndView mav = new ModelAndView();
		mav.addObject("loan", loanService.getLoanByBarcode(barcode));
		return mav;
	}

}
