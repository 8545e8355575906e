/*
 * Publishes reader (library patron) operations as a SOAP endpoint: login, lookup, profile and
 * password changes, loss reports, online registration, reader-card records, SMS and mail sending,
 * and a bulk XML sync. Almost every method checks the caller and then hands the work to
 * ReaderService, WebBookDAO or ReaderCardInfoService, re-reading SystemOptionService options on
 * each call. Callers are checked in several ways: the reader's own password through
 * WebserviceAuthUtils.loginCheck or readerService.validateLogin, an MD5 digest built from the
 * commonReaderLoginStaticKey option, or the configured getReaderKey. Many methods first confirm an
 * interface code through ServiceLicenseUtil.validInterface. Results come back as message lists,
 * short status-code strings or one-entry code-to-text maps.
 */
package com.bravetor.opac.webservice.impl;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.MailUtils;
import com.bravetor.opac.common.NativeUtils;
import com.bravetor.opac.common.SensitiveInfoUtil;
import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.common.WebserviceAuthUtils;
import com.bravetor.opac.dao.SmtpServerDAO;
import com.bravetor.opac.dao.WebBookDAO;
import com.bravetor.opac.domain.PRcType;
import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ReaderCardInfo;
import com.bravetor.opac.domain.ReaderPrivilege;
import com.bravetor.opac.domain.SmtpServer;
import com.bravetor.opac.enums.ValidateCodeEnum;
import com.bravetor.opac.service.PhoneValidateService;
import com.bravetor.opac.service.ReaderCardInfoService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.spring.annotation.AuthcodeValidation;
import com.bravetor.opac.webservice.ReaderWebservice;
import com.bravetor.opac.webservice.domain.PagerList;
import com.bravetor.opac.webservice.domain.ReaderRegisterMessages;
import com.bravetor.opac.webservice.type.HashMapAdapter;
import com.selledor.utils.GZGHYUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.mail.SimpleEmail;
import org.dom4j.io.SAXReader;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Component;

/**
 * Spring bean exposed as a JAX-WS endpoint whose operations come from ReaderWebservice. The
 * injected services are shared by every call. The only per-request state is the servlet request,
 * reached through webServiceContext.
 */
@Component
@WebService(endpointInterface="com.bravetor.opac.webservice.ReaderWebservice",
		targetNamespace="http://webservice.opac.bravetor.com/")
public class ReaderWebserviceImpl implements ReaderWebservice{
	@Autowired public ReaderService readerService;
	
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;
	
	@Autowired public PhoneValidateService phoneValidateService;
	
	@Autowired private SystemOptionService	systemOptionService;
	
	/**
	 * Injected per request by the JAX-WS runtime. Its MessageContext entry "HTTP.REQUEST" gives
	 * the servlet request that doRegister, sendPhoneValidateCode and updateRdScore use for the
	 * client IP and the HTTP session.
	 */
	@Resource
	WebServiceContext webServiceContext;
	
	@Autowired public SmtpServerDAO smtpServerDao;
	
	@Autowired public ReaderCardInfoService readerCardInfoService;
	
	/**
	 * Only the value "1" takes effect: it makes addReaderInfo refuse every call when the library
	 * code option matches one specific code. The default "0" leaves that interface open.
	 */
	@Value("${interface.webservice.disableGTOldSpecialInterface:0}")
	private String disableGTOldSpecialInterface;
	
	/**
	 * Compared exactly, case included, with the key argument of getReader. The property can
	 * override the default shown here.
	 */
	@Value("${readerWebservice.getReaderKey:TCSOFT_BRAVETOR}")
	private String getReaderKey;
	
	@Autowired public WebBookDAO webBookDao;
	
	private static Logger log = LoggerFactory.getLogger(ReaderWebserviceImpl.class);
	
	/**
	 * The login messages collected by the service are discarded. Only the boolean reaches the
	 * caller, and the result of automaticDelay does not change the return value.
	 */
	@Override
	public boolean loginByRdid(String rdid, String password){
		Reader reader = new Reader();
		reader.setRdid(rdid);
		reader.setRdPasswd(password);
		List<String> messages = new ArrayList<String>();
		boolean loggedIn = readerService.login(reader, messages, true);
		if(loggedIn){
			// The login criteria hold only the id and password, so the full record is reloaded to
			// give automaticDelay the end date and rdid it needs.
			reader = readerService.getReaderByRdid(rdid);
			this.automaticDelay(reader);
		}
		return loggedIn;
	}

	@Override
	public boolean loginByRegisterName(String rdRegisterName, String password) {
		Reader reader = new Reader();
		reader.setRdRegisterName(rdRegisterName);
		reader.setRdPasswd(password);
		List<String> messages = new ArrayList<String>();
		boolean loggedIn = readerService.login(reader, messages, true);
		if(loggedIn){
			// The criteria still carry the register name and password, so this lookup finds the
			// same reader that just logged in.
			reader = readerService.getReader(reader);
			this.automaticDelay(reader);
		}
		return loggedIn;
		
	}
	
	/**
	 * Extends a reader's end date when it falls inside the renewal window. The new date is counted
	 * from today, not from the old end date. Example: aheadAutomaticDelay=2,
	 * automaticDelayMonth=12, today 10 Jan, end date 20 Feb. Today plus 2 months is 10 Mar, which
	 * is after 20 Feb, so the end date becomes 10 Jan of the next year and true is returned if the
	 * update succeeds.
	 */
	private boolean automaticDelay(Reader reader){
		String strAddMonth = systemOptionService.getOptionValue("automaticDelayMonth");
		String strAheadMonth = systemOptionService.getOptionValue("aheadAutomaticDelay");
		int addMonth = 0;
		int aheadMonth = 0;
		try{
			// Both options must be present. If either is missing or does not parse, at least one
			// month count stays 0 and the check below skips any change.
			if(strAddMonth != null && strAheadMonth != null){
				addMonth = Integer.parseInt(strAddMonth);
				aheadMonth = Integer.parseInt(strAheadMonth);
			}
		}
		catch(NumberFormatException e){
		}
		if(addMonth > 0 && aheadMonth > 0){
			Calendar now = Calendar.getInstance();
			now.add(Calendar.MONTH, aheadMonth);
			Date dt = now.getTime();
			// Nothing changes when the end date is still later than today plus aheadMonth months.
			if(dt.after(reader.getEndDate())){
				now = Calendar.getInstance();
				now.add(Calendar.MONTH, addMonth);
				Date date = now.getTime();
				if(readerService.updateReaderEndDate(reader.getRdid(), date))
					return true;
			}
		}
		return false;
		
	}
	
	
	/**
	 * Finds the reader by register name plus password. loginCheck then runs against the reader's
	 * rdid only when a record was found; a miss returns null without that check.
	 */
	@Override
	public Reader getReaderInfoByRegisterName(String rdRegisterName,
			String password) {
		Reader criteria = new Reader();
		criteria.setRdRegisterName(rdRegisterName);
		criteria.setRdPasswd(password);
		Reader reader = readerService.getReader(criteria);
		if (reader != null) {
			WebserviceAuthUtils.loginCheck(reader.getRdid(), password, true);			
		}
		return reader;
	}

	/**
	 * The login check runs before the lookup, so the service is queried only after the
	 * rdid/password pair has been checked by loginCheck.
	 */
	@Override
	public Reader getReaderInfoByRdid(String rdid, String password) {
		WebserviceAuthUtils.loginCheck(rdid, password, true);
		Reader reader = new Reader();
		reader.setRdid(rdid);
		return readerService.getReader(reader);		
	}

	/**
	 * A failed password check throws a RuntimeException, which reaches the SOAP client as a fault
	 * rather than as a message. On the normal path the list holds the service's messages followed
	 * by "OK" or a database-error entry.
	 */
	@Override
	public List<String> updateReaderInfo(Reader reader, String password){
		boolean flag = false;
		flag = readerService.validateLogin(reader.getRdid(), password);
		if (!flag) {
			throw new RuntimeException("认证失败");
		}
		List<String> messages = new ArrayList<String>();
		flag = readerService.updateReader(reader, messages);
		if(flag){
			messages.add("OK");
		}
		else{
			messages.add("ERROR:数据库操作失败");
		}
		return messages;
	}

	@Override
	public List<String> reportLossByRdid(String rdid, String password) {
		WebserviceAuthUtils.loginCheck(rdid, password, true);
		List<String> messages = new ArrayList<>();
		Reader reader = this.getReaderInfoByRdid(rdid, password);	
		//特定馆代码的接口特殊处理
		if("P2GD020003".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))&& reader != null){
			reader.setReferer("gtinterface");
		}	
		readerService.reportLoss(reader, messages);	
		return messages;
	}
	
	@Override
	public List<String> reportLossByRdRegisterName(String rdRegisterName, String password) {
		List<String> messages = new ArrayList<>();		
		// The reader is found by register name and password, and loginCheck is then repeated with
		// the rdid taken from that reader.
		Reader reader = this.getReaderInfoByRegisterName(rdRegisterName, password);
		WebserviceAuthUtils.loginCheck(reader.getRdid(), password, true);
		readerService.reportLoss(reader, messages);	
		return messages;		
	}	
	
	@Override
	public boolean checkRdRegisterNameAvailable(String rdRegisterName) {
		// The register name is used as both name and password when building the lookup. The method
		// returns false only when that combined criteria matches a reader.
		Reader reader = this.getReaderInfoByRegisterName(rdRegisterName, rdRegisterName);
		if(reader != null){
			return false;
		}
		return true;
	}

	@Override
	public InputStream getReaderPic(String rdid, String password) {
		WebserviceAuthUtils.loginCheck(rdid, password, true);
		// Returns the service's stream after the credential check. Closing it is left to the
		// caller or the SOAP layer.
		return readerService.getPic(rdid);
	}

	@Override
	public int executeDebits(String rdid, Double money, String reason) {
		return readerService.executeDebits(rdid, money, reason);
	}
	
	@Override
	public List<String> updateReaderPasswd(String rdid,String oldPasswd,String newPasswd) {
		List<String> messages = new ArrayList<String>();
		// The returned list is exactly what the service adds, so any old-password check and its
		// wording belong to updateReaderPasswd.
		readerService.updateReaderPasswd(rdid, oldPasswd, newPasswd, messages);
		return messages;
	}
	
	/**
	 * Returns a single "OK" on success; otherwise it returns one "ERROR:" entry, either for a
	 * failed check or for a failed insert.
	 */
	@Override
	public List<String> addReader(Reader reader, Integer indate,DataHandler photo) {
		List<String> message = new ArrayList<String>();
		if(reader == null){
			message.add("ERROR:参数不能为空");
			return message;
		}
		if(StringUtils.trimToNull(reader.getRdid()) == null){
			message.add("ERROR:读者证号不能为空");
			return message;
		} 
		boolean isExistReader = false;
		Reader oldReader = readerService.getReaderByRdid(reader.getRdid());
		// An existing rdid normally blocks the add. For one library code, a reader whose rdcfstate
		// is 5 and whose deposit is null or not positive may be added again, and the service's
		// addReader then receives the same rdid.
		if (oldReader != null) {
			isExistReader = true;
			String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
			if (glc.equals("P2FJ0592021") && oldReader.getRdcfstate()!= null && 5 == oldReader.getRdcfstate().intValue()) {
				if((oldReader.getRdDeposit() == null || oldReader.getRdDeposit() <= 0 )){
					// 状态为5且无押金的已有读者允许重新添加
					System.out.println("====" + "isExistReader = false" + "=========");
					isExistReader = false;
					
				}
			}
			if(isExistReader){
				message.add("ERROR:读者证号已存在");
				return message;
			}
		}
		// By operator precedence this reads null || (below 1 && not -2048). So 0 or -5 is replaced
		// by onlineRdIndate, while -2048 and any positive value pass through unchanged. If the
		// option is missing or not a number, indate keeps its incoming value, which may be null.
		if(indate == null||indate.intValue() <1 && indate.intValue() != -2048){
			String indateStr = systemOptionService.getOptionValue("onlineRdIndate");
			try{
				if(null != indateStr){
					indate = Integer.parseInt(indateStr);
				}
			}
			catch(NumberFormatException e){
			}
		}
		// If the photo stream cannot be opened, the error is only logged and the reader is still
		// added, with a null photo stream.
		InputStream pStream =null;
		try {
			if(photo != null)
				pStream = photo.getInputStream();
		} catch (IOException e) {
			log.error("addReader>>Stream parsing error."+e.getMessage());
		}
		
		if(readerService.addReader(reader, indate, pStream)){
			message.add("OK");			
		}
		else{
			message.add("ERROR:数据库操作失败");
		}
		return message;
	}

	@Override
	public List<PRcType> readerTypeList() {
		List<PRcType> typeList = new ArrayList<PRcType>();
		for(PRcType p: readerService.getPRcTypeList()){
			PRcType type = new PRcType();
			type.setReaderType(p.getReaderType());
			type.setDescripe(p.getDescripe());
			type.setLibSign(p.getLibSign());
			type.setIsCanAddReader(p.getIsCanAddReader());
			typeList.add(type);
		}
		return typeList;
	}
	
	/**
	 * @param rdid 读者证号
	 * @param key  调用方的固定标识(属性 readerWebservice.getReaderKey)，不匹配时返回null。
	 */
	@Override
	public Reader getReader(String rdid,String key){
		// A null key always fails, because equals(null) returns false, and the caller gets null
		// just as for an unknown rdid.
		if(!getReaderKey.equals(key)) return null;
		return readerService.getReaderByRdid(rdid);
	}

	@Override
	public List<Reader> findByFriend(String rdid, Integer max){
		// Passed straight to the DAO; max is handed over as given, including null.
		return webBookDao.findByFriend(rdid, max);
	}
	
	@Override
	public Reader register() {
		Reader rdsort = new Reader();
		List<String> rdSort1List = readerService.getRdSortList("rdsort1");
		List<String> rdSort2List = readerService.getRdSortList("rdsort2");
		List<String> rdSort3List = readerService.getRdSortList("rdsort3");
		List<String> rdSort4List = readerService.getRdSortList("rdSort4");
		List<String> rdSort5List = readerService.getRdSortList("rdsort5");
		
		rdsort.setRdSort1List(rdSort1List);
		rdsort.setRdSort2List(rdSort2List);
		rdsort.setRdSort3List(rdSort3List);
		rdsort.setRdSort4List(rdSort4List);
		rdsort.setRdSort5List(rdSort5List);
		return rdsort;
	}

	@Override
	public String doRegister(Reader reader, String msg) {
		String message = "0";
		ArrayList<String> messages = new ArrayList<String>();
		MessageContext messageContext = webServiceContext.getMessageContext();
		HttpServletRequest request = (HttpServletRequest) messageContext
				.get("HTTP.REQUEST");
		String hostIp = request.getRemoteHost();
		// The whole x-forwarded-for header, possibly several comma-separated addresses, is stored
		// as the reader's host IP. The IP-based check below still uses the socket's remote host.
		if (request.getHeader("x-forwarded-for") == null) {
			 reader.setRdHostIp(hostIp);
		 } else {
			 reader.setRdHostIp(request.getHeader("x-forwarded-for"));
		 }
		boolean autoVertify = false;
		// 得到是否可以自动认证
		String canAutomaticVerifyReader = systemOptionService.getOptionValue("canAutomaticVerifyReader");
		if(null != canAutomaticVerifyReader && "1".equals(canAutomaticVerifyReader)){
			autoVertify = true;
		}
		if(autoVertify){
			/*1. 得到读者证号*/
			String rdid = readerService.getAutocreateRdid(reader, messages);
			System.out.println("rdid->"+rdid);
			if(rdid != null){
				reader.setRdid(rdid);
				/*2. 得到验证模式*/
				String mode = systemOptionService.getOptionValue("webVerificationMode");
				/*3. 得到是否需要验证码*/
				String needCode = systemOptionService.getOptionValue("needVerificationCode");
				String ipOfCountry = systemOptionService.getOptionValue("ipOfCountry");
				boolean phoneFlag = false;
				if(StringUtils.contains(mode, "phone")){
					if(NativeUtils.isExistPhone(reader.getRdLoginId())){
						phoneFlag = true;
					}
					else{
						messages.add("01");
					}
				}
				// Verification passes when the phone check succeeded, or when the mode contains
				// "ip" and NativeUtils accepts the remote host for the ipOfCountry option. If both
				// fail, the code falls through to the temporary-registration path.
				if(phoneFlag 
						|| (StringUtils.contains(mode, "ip") && NativeUtils.isExistIp(hostIp,ipOfCountry))){
					if(StringUtils.equals(needCode, "1")){
						if(StringUtils.isEmpty(msg)){
						     return "03"; 
						}
						if(!phoneValidateService.validate(msg,request.getSession())){
							return "04";
						}
						// The code is removed from the session only after a successful check, so a
						// wrong attempt can be retried but an accepted code cannot be reused.
						phoneValidateService.romoveValidateCode(request.getSession());
					}
					
					String rdType = systemOptionService.getOptionValue("onlineRdType");
					String indateStr = systemOptionService.getOptionValue("onlineRdIndate");
					int indate = 0;
					try{
						if(null != indateStr){
							indate = Integer.parseInt(indateStr);
						}
					}
					catch(NumberFormatException e){
					}
					boolean added = false;
					// A direct add needs a non-empty onlineRdType and a positive onlineRdIndate.
					// If either is missing, added stays false and "0" is returned even though
					// verification passed.
					if(rdType != null && !rdType.isEmpty() && reader.getRdid() != null && !reader.getRdid().isEmpty() && indate > 0){
						reader.setRdid(rdid);
						reader.setRdType(rdType);
						if(readerService.addReader(reader, indate, null)){
							added = true;
						}
					}
					if(added){
						message = "11,"+reader.getRdid();
						// Sending mail cannot change the "11,<rdid>" result. Any exception inside
						// the try, including one caused by a null SMTP record, is logged with the
						// rdid and email.
						SmtpServer smtpServer = smtpServerDao.getSmtpServer();
						try{
							SimpleEmail simpleEmail = new SimpleEmail();
							simpleEmail.setHostName(smtpServer.getSmtpServer());
							simpleEmail.setAuthentication(smtpServer.getUserid(), smtpServer.getPassword());
							simpleEmail.addTo(reader.getRdEmail());
							simpleEmail.setFrom(smtpServer.getUserid(), "系统邮箱");
							simpleEmail.setSubject("图书馆网上办证消息");
							simpleEmail.setCharset("UTF-8");
							simpleEmail.setMsg("图书馆读者网上办证，审核通过。请牢记您的读者证号：" + reader.getRdid() + "，密码：" + reader.getRdPasswd());
							simpleEmail.send();
						}
						catch(Exception e){
							log.error("send retrieve password email error.", e);
							log.info("send Email fail, rdid: "+reader.getRdid() + ", rdEmail: " +reader.getRdEmail());
						}
						
					}
					else{
						message = "0";
					}
					return message;
				}
			}
			
			// Any message from getAutocreateRdid or the phone check ("01") wins over saving. Only
			// a message equal to the localized reader.certifyAlreadyExists text is turned into the
			// code "02".
			if(messages.size() >0){
				message = messages.get(0);
				if(messageSourceAccessor.getMessage("reader.certifyAlreadyExists").equals(messages.get(0)))
					message = "02";
			}
			else{
				if(readerService.addReaderForTemp(reader)){
					message = "101";
				}
				else{
					message = "0";
				}	
			}
			return message;
		}else{
			if(readerService.addReaderForTemp(reader)){
				message = "101";
			}
			else{
				message = "0";
			}	
			return message;
		}
		
		
	}

	@Override
	public String retrievePassword(String rdid) {
		List<String> messages = new ArrayList<String>();
		boolean retrieved = readerService.retrievePassword(rdid, messages);
		if (retrieved) {
			return "1";
		} else {
			return messages.get(0);
		}
	}
	
	@Override
	public List<Reader> getBas(@WebParam(name="rdid") String rdid,@WebParam(name="rdsort1") String rdsort1,@WebParam(name="doPage") boolean doPage, @WebParam(name = "toPage") int toPage,@WebParam(name = "pageSize") int pageSize){
		Paginator paginator = new Paginator();
		paginator.setPage(toPage);
		paginator.setRows(pageSize);
		// If rdsort1 contains any one of the listed punctuation characters, it is replaced by an
		// empty string before it reaches the DAO query.
		if(Pattern.matches(".*[_~!@#$%^&\\*()+.=-].*", rdsort1)){
			rdsort1 = "";			
		}
		String regexStr;
		// An rdid longer than four characters is reduced by getRegexStr(type 1) to its last
		// 19xx/20xx year, e.g. "S20190123" becomes "2019". When no year is found the DAO receives
		// "Unknown". Shorter values are passed unchanged.
		if(rdid != null && rdid.length() > 4){
			regexStr = getRegexStr(rdid, 1);
		}else{
			regexStr = rdid;
		}
		return webBookDao.getBas(doPage, paginator, regexStr, rdsort1);
	}

	@Override
	public Integer getBasCount(@WebParam(name="rdid") String rdid,
			@WebParam(name="rdsort1") String rdsort1) {
		String regexStr;
		// Uses the same rdid reduction as getBas, so the count matches the list for the same
		// arguments. rdsort1 is not filtered here.
		if (rdid != null && rdid.length() > 4) {
			regexStr = this.getRegexStr(rdid, 1);
		} else {
			regexStr = rdid;
		}
		return webBookDao.getBasCount(regexStr, rdsort1);
	}

	@Override
	public List<String> getAllMajors() {
		return webBookDao.getAllMajors();
	}

	/**
	 * Finds the last four-digit run from 1900 to 2099 in rdid. Type 1 returns that year; types 2
	 * and 3 build patterns for earlier and later years. With no match the result is "Unknown".
	 * Trace of type 2 with "2015": lstStr "5" becomes "[0-4]", lstTwo is "1", so the result is
	 * "(19[0-9][0-9]|20[0-1][0-4])". Type 3 with "1995" yields "(19[9-9][6-9]|20[0-9][0-9])".
	 */
	private String getRegexStr(String rdid, Integer type){
		
		String regex = "(19|20)[0-9][0-9]";
		Pattern pattern = Pattern.compile(regex);	
		Matcher matcher =  pattern.matcher(rdid);		
		String splitrdid = "Unknown";
		String regexStr = "Unknown";
		// The loop keeps overwriting, so the last match wins: "1998to2020" gives "2020".
		while(matcher.find()){
			splitrdid = matcher.group();
		}
		if(splitrdid == null || splitrdid.length()<4){
			splitrdid = "Unknown";
		}
		if(splitrdid != "Unknown"){
			if(type == 1){
				regexStr = splitrdid;
			}else if(type == 2){
				String lstStr = splitrdid.substring(3);
				String lstTwo = splitrdid.substring(2, 3);
				int fstTwos = Integer.valueOf(splitrdid.substring(0, 2));
				if(splitrdid == "2000"){
					regexStr = "(19[0-9][0-9])"; 
				}else{
					if(lstStr == "0"){
						lstStr = "[0-9]";
						lstTwo = String.valueOf(Integer.valueOf(lstTwo) -1);
					}else{
						int i = Integer.valueOf(lstStr) -1;
						lstStr = "[0-"+i +"]";
					}
					if(fstTwos == 19){
						regexStr = "(19["+"0-"+lstTwo+"]"+lstStr +")";
					}else{
						regexStr = "(19[0-9][0-9]|20[0-"+lstTwo+"]"+lstStr+")";
					}
				}
			}else if(type == 3){
				String lstStr = splitrdid.substring(3);
				String lstTwo = splitrdid.substring(2, 3);
				int fstTwos = Integer.valueOf(splitrdid.substring(0, 2));
				if(splitrdid == "1999"){
					regexStr = "(20[0-9][0-9])"; 
				}else{
					if(lstStr == "9"){
						lstStr = "[0-9]";
						lstTwo = String.valueOf(Integer.valueOf(lstTwo) +1);
					}else{
						int i = Integer.valueOf(lstStr) +1;
						lstStr = "["+i +"-9]";
					}
					if(fstTwos == 19){
						regexStr = "(19["+lstTwo+"-9]"+lstStr +"|20[0-9][0-9])";
					}else{
						regexStr = "(20["+lstTwo+"-9]"+lstStr+")";
					}
				}
			}
		}	
		return regexStr;
	}

	@Override
	public Integer getTotalReaderCountByYear(@WebParam(name="year") String year,
			@WebParam(name="rdunit") String rdunit) {
		return readerService.getTotalReaderCountByYear(year, rdunit);
	}

	@Override
	public Integer getPassedReaderCountByYear(
			@WebParam(name="year") String year, @WebParam(name="rdunit") String rdunit) {
		return readerService.getPassedReaderCountByYear(year, rdunit);
	}
	
	@Override
	public List<String> updateReaderInfo4MySpace(@WebParam(name="reader") Reader reader,@WebParam(name="password") String password) {
		// The credential check uses the rdid carried inside the submitted reader, so a caller can
		// only update the record whose password it supplies.
		WebserviceAuthUtils.loginCheck(reader.getRdid(), password, true);
		List<String> messages = new ArrayList<String>();
		readerService.updateReader4MySpace(reader, messages);
		return messages;
	}

	@Override
	public PRcType getReaderPrivilege(@WebParam(name="reader")Reader reader) {
		// Returns the reader-type record for the submitted reader's rdType; nothing else on the
		// reader is consulted.
		return readerService.getPRcType(reader.getRdType());
	}

	@Override
	public PagerList<ReaderPrivilege> getReaderPrivilegeList(
			@WebParam(name="reader") Reader reader, @WebParam(name = "doPage") boolean doPage,
			@WebParam(name = "paginator") Paginator paginator,
			@WebParam(name="searchType") String searchType, @WebParam(name="searchValue") String searchValue) {
		// setPager reads page size and total rows from the paginator after this call, so the
		// totals reflect whatever the service stored in it during the query.
		List<ReaderPrivilege> privileges = readerService.getReaderPrivilege(reader,doPage,paginator,searchType,searchValue);
		return setPager(paginator, privileges);
	}
	
	@Override
	public Pager findFriendByPager(@WebParam(name="rdid") String rdid, @WebParam(name="pager") Pager pager) {
		return webBookDao.findFriendByPager(rdid, pager);
	}
	
	@Override
	public ReaderRegisterMessages addReader4MySpace(@WebParam(name="reader")Reader reader) {
		boolean added = false;
		ReaderRegisterMessages readerRegisterMessages  = new ReaderRegisterMessages();
		if(canAutomaticVerify()){//读者自动认证
			readerRegisterMessages = verify(reader);
		}
		else{
			List<String> msgs = new ArrayList<String>();
			added = readerService.addReaderForTemp(reader);
			if(added){
				msgs.add(messageSourceAccessor.getMessage("reader.registerSuccess"));
			}
			else{
				msgs.add(messageSourceAccessor.getMessage("reader.registerFail"));
			}
			readerRegisterMessages.setMessages(msgs);
		}
		return readerRegisterMessages;
	}
	/**
	 * Only the exact option value "1" enables automatic verification; a missing option or any
	 * other value disables it.
	 */
	private boolean canAutomaticVerify() {
		String canAutomaticVerifyReader = systemOptionService.getOptionValue("canAutomaticVerifyReader");
		if(null != canAutomaticVerifyReader && "1".equals(canAutomaticVerifyReader)){
			return true;
		}
		return false;
	}
	/**
	 * Works like the automatic branch of doRegister but returns localized messages and a
	 * needValidation flag instead of codes. It also tests the host IP that the caller put on the
	 * reader, not the request's address.
	 */
	private ReaderRegisterMessages verify(Reader reader){
		ReaderRegisterMessages readerRegisterMessages  = new ReaderRegisterMessages();
		readerRegisterMessages.setNeedValidation(false);
		List<String> msgs = new ArrayList<String>();
		ArrayList<String> message = new ArrayList<String>();
		String rdid = readerService.getAutocreateRdid(reader, message);
		if(rdid != null){
			reader.setRdid(rdid);
			/*1. 得到验证模式*/
			String mode = systemOptionService.getOptionValue("webVerificationMode");
			/*2. 得到是否需要验证码*/
			String needCode = systemOptionService.getOptionValue("needVerificationCode");
			String ipOfCountry = systemOptionService.getOptionValue("ipOfCountry");
			boolean phoneFlag = false;
			if(StringUtils.contains(mode, "phone")){
				if(NativeUtils.isExistPhone(reader.getRdLoginId())){
					phoneFlag = true;
				}else{
					// This message later becomes the only reply and stops the reader from being
					// saved, unless the IP check lets verification pass.
					message.add(messageSourceAccessor.getMessage("reader.foriegnPhoneNumber"));
				}
			}
			if(phoneFlag || (StringUtils.contains(mode, "ip") 
					&& NativeUtils.isExistIp(reader.getRdHostIp(),ipOfCountry))){
				// When a verification code is required, nothing is saved here: the flag is raised
				// and the message list stays empty. addReaderAfterValidate performs the same
				// addPassedReader step.
				if(StringUtils.equals(needCode, "1")){
					readerRegisterMessages.setNeedValidation(true);
				}
				else{
					if(addPassedReader(reader,null)){
						msgs.add(messageSourceAccessor.getMessage("reader.phoneValidatSuccess",new Object[]{reader.getRdid(),reader.getRdPasswd()}));
					}
					else{
						msgs.add(messageSourceAccessor.getMessage("reader.registerFail"));
					}
					
				}
				readerRegisterMessages.setMessages(msgs);
				return readerRegisterMessages;
			}
		}
		boolean added = false;
		// Any message gathered so far is returned alone and the reader is not stored. The
		// temporary add runs only when there are no messages.
		if(message.size() > 0){
			msgs.add(message.get(0));
		}
		else{
			added = readerService.addReaderForTemp(reader);
			if(added){
				msgs.add(messageSourceAccessor.getMessage("reader.registerSuccess"));
			}
			else{
				msgs.add(messageSourceAccessor.getMessage("reader.registerFail"));
			}
		}
		readerRegisterMessages.setMessages(msgs);
		return readerRegisterMessages;
	}

	/**
	 * The reader must already carry an rdid. The add also needs a non-empty onlineRdType option,
	 * which overwrites the caller's type, and onlineRdIndate parsed as a positive month count.
	 * Missing or invalid options return false without calling the service.
	 */
	private boolean addPassedReader(Reader reader,InputStream fin){
		String rdid = reader.getRdid();
		String rdType = systemOptionService.getOptionValue("onlineRdType");
		String indateStr = systemOptionService.getOptionValue("onlineRdIndate");
		int indate = 0;
		try{
			if(null != indateStr){
				indate = Integer.parseInt(indateStr);
			}
		}
		catch(NumberFormatException e){
		}
		if(rdType != null && !rdType.isEmpty() && rdid != null && !rdid.isEmpty() && indate > 0){
			reader.setRdid(rdid);
			reader.setRdType(rdType);
			if(readerService.addReader(reader, indate, fin)){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public String sendPhoneValidateCode(@WebParam(name="phone") String phone, @WebParam(name="email") String email) {
		// A fixed marker is stored under the login-validate-code session key before sending. The
		// service is then handed the same session, and its "phoneValidateCode" attribute is what
		// this method returns.
		HttpServletRequest request = (HttpServletRequest) webServiceContext
				.getMessageContext().get("HTTP.REQUEST");
		request.getSession().setAttribute(
				ValidateCodeEnum.LOGINVALIDATECODE.getVal(), "1111");
		String msg = phoneValidateService.sendValidateCode(phone, email,
				ValidateCodeEnum.LOGINVALIDATECODE.getVal(), null, request
						.getSession());
		// "-1" is returned only for the service's "noneSend" result; any other result leads to
		// reading the session attribute.
		if (msg.equals("noneSend"))
			return "-1";
		return (String) request.getSession().getAttribute("phoneValidateCode");
	}
	
	@Override
	public boolean addReaderAfterValidate(@WebParam(name="reader")Reader reader) {
		return addPassedReader(reader,null);
	}
	
	/**
	 * Copies page number, size and total rows from the paginator into the response wrapper
	 * alongside the list.
	 */
	private <T> PagerList<T> setPager(Paginator paginator, List<T> list) {
		PagerList<T> pager = new PagerList<T>();
		pager.setPageNumber(paginator.getPage());
		pager.setPageSize(paginator.getRows());
		pager.setTotalCount(paginator.getTotalRows());
		pager.setList(list);
		pager.setTotalCount(paginator.getTotalRows());
		return pager;
	}
	
	@Override
	public boolean sendMessage(@WebParam(name="rdid") String rdid,
			@WebParam(name="md5Pwd") String md5Pwd,
			@WebParam(name="content") String content,
			@WebParam(name="phone") String phone) {
		WebserviceAuthUtils.loginCheck(rdid, md5Pwd, true);
		String uri = systemOptionService.getOptionValue("messageInterfaceURL");
		String smsUser = systemOptionService.getOptionValue("messageInterfaceUser");
		String smsPassword = systemOptionService.getOptionValue("messageInterfacePassword");
		// Missing options become empty strings so the SMS URL never contains the text "null". An
		// empty base URL then makes the URL constructor fail, and the send returns false.
		if (uri == null) {
			uri = "";
		}
		if (smsUser == null) {
			smsUser = "";
		}
		if (smsPassword == null) {
			smsPassword = "";
		}
		if (sendHttpRequest(phone, content, uri, smsUser, smsPassword)) {
			return true;
		}
		return false;
	}

	/**
	 * Sends a GET request in which only content is URL-encoded; user, password and phone are
	 * appended raw. Success requires a response root element named "return" whose text is "1",
	 * e.g. "<return>1</return>". A JDOM parse error returns false silently. An I/O error,
	 * including a malformed URL, is logged and returns false.
	 */
	private boolean sendHttpRequest(String phone, String content, String uri,
			String smsUser, String smsPassword) {
		try {
			content = URLEncoder.encode(content, "UTF-8");
			uri = uri + "/sms/SendSms?" + "smsUser=" + smsUser + "&smsPassword="
					+ smsPassword + "&phone=" + phone + "&content=" + content;
			URL url = new URL(uri);
			HttpURLConnection conn;
			conn = (HttpURLConnection) url.openConnection();
			SAXBuilder sb;
			try (InputStream is = conn.getInputStream()) {
				sb = new SAXBuilder();
				// 禁止DOCTYPE，防止外部实体注入
				sb.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				Document doc = sb.build(is);
				Element books = doc.getRootElement();
				if ("return".equals(books.getName())
						&& "1".equals(books.getValue())) {
					log.info("send messege to " + phone + " succeed.");
					return true;
				} else {
					log.info("send messege to " + phone + " fail.");
					return false;
				}
			} catch (JDOMException e) {
				return false;
			} finally {
				// The connection is released whether parsing succeeds, fails, or the body shows a
				// failed send.
				conn.disconnect();
			}
		} catch (IOException e) {
			log.error("Http url connection error.", e);
			return false;
		}
	}

	@Override
	public boolean sendMail(@WebParam(name="rdid") String rdid,
			@WebParam(name="md5Pwd") String md5Pwd,
			@WebParam(name="subject") String subject,
			@WebParam(name="content") String content,
			@WebParam(name="email") String email) {
		WebserviceAuthUtils.loginCheck(rdid, md5Pwd, true);
		SmtpServer smtpServer = smtpServerDao.getSmtpServer();
		// Without an SMTP record the mail is not attempted; otherwise MailUtils' result is
		// returned as is.
		if (smtpServer == null) {
			return false;
		}
		return MailUtils.sendBooksIntro(email, subject, content, smtpServer);
	}

	@Override
	public Reader getReaderByStaticKey4MySpace(@WebParam(name="rdid") String rdid,@WebParam(name="key") String key) {
		// A blank option disables this lookup. The key must equal MD5Utils.encode(rdid +
		// staticKey), so each reader has its own key: for rdid "A1" and static key "k" the caller
		// hashes "A1k".
		String staticKey = StringUtils.trimToEmpty(systemOptionService.getOptionValue("commonReaderLoginStaticKey"));
		if(!staticKey.equals("") && key.equals(MD5Utils.encode(rdid+staticKey))){
			return readerService.getReaderByRdid(rdid);
		}
		return null;
	}
	
	@Override
	@WebMethod
	public List<Reader> getReaderListByRdids(@WebParam(name = "rdids") List<String> rdids,@WebParam(name = "key") String key) {
		String staticKey = StringUtils.trimToEmpty(systemOptionService.getOptionValue("commonReaderLoginStaticKey"));
		// Unlike the single-reader lookup, this key is the digest of the static key alone, the
		// same for every rdid list.
		if(!staticKey.equals("") && key.equals(MD5Utils.encode(staticKey))){
			return readerService.getReaderListByRdids(rdids);
		}
		return null;
		
	}
	
	@Override
	@WebMethod
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	public HashMap<String, String> addOrUpdateReader(Reader reader,String key,Integer addMonth) {
		HashMap<String, String> msgs = new HashMap<String, String>();
		List<String> messages = new ArrayList<String>();
		String staticKey = StringUtils.trimToEmpty(systemOptionService.getOptionValue("commonReaderLoginStaticKey"));
		String rdid = null;
		if(reader != null)
			rdid = reader.getRdid();
		if(rdid != null){
			if(!staticKey.equals("") && key.equals(MD5Utils.encode(rdid+staticKey))){
				if(readerService.isExistReader(rdid)){
					if(readerService.updateReader(reader, messages)){
						msgs.put("1001", "更新成功");
					}
					else{
						String msg = "";
						// The first service message, if any, is appended after a full-width colon
						// to explain why the update failed.
						if(messages.size() > 0)
							msg = "：" + messages.get(0);
						msgs.put("1004","用户"+rdid+"更新失败"+msg);
					}
				}
				else{
					// A missing or non-positive addMonth falls back to onlineRdIndate. If that
					// option is absent or invalid, addMonth stays as passed, possibly null.
					if(addMonth == null||addMonth.intValue() <1){
						String indateStr = systemOptionService.getOptionValue("onlineRdIndate");
						try{
							if(null != indateStr){
								addMonth = Integer.parseInt(indateStr);
							}
						}
						catch(NumberFormatException e){
						}
					}
					if(!StringUtils.trimToEmpty(reader.getRdCertify()).equals("")){
						// Duplicate ID numbers are blocked only when isAllowCertifyRegisterMore is
						// exactly "0" and the reader supplies a non-blank ID number.
						if("0".equals(systemOptionService.getOptionValue("isAllowCertifyRegisterMore"))){
							if(readerService.isExistCertifyReader(reader.getRdCertify())){
								msgs.put("1006","身份证号重复");
								return msgs;
							}
						}
					}				
					if(readerService.addReader(reader, addMonth, null)){
						msgs.put("1000", "新增成功");
					}
					else{
						msgs.put("1005", "用户"+rdid+"新增失败");
					}
				}
			}
			else{
				msgs.put("1002", "秘钥不正确");
			}
		}
		else{
			msgs.put("1003", "读者证号不能为空");
		}
		return msgs;
	}

	@Override
	public PagerList<Reader> getReaders(String key,boolean doPage,int toPage,int pageSize) {
		String staticKey = StringUtils.trimToEmpty(systemOptionService.getOptionValue("commonReaderLoginStaticKey"));
		List<Reader> list = null;
		Paginator paginator = new Paginator();
		paginator.setPage(toPage);
		paginator.setRows(pageSize);
		// A wrong key or blank option is not an error: the caller still gets a pager with page,
		// size and the paginator's total, but a null list.
		if(!staticKey.equals("")){
			if(key != null && key.equals(MD5Utils.encode(staticKey))){
				list = readerService.getReaders(doPage,paginator);
			}
		}
		return setPagerList(paginator, list);
	}
	
	/**
	 * Same wrapper as setPager: the totals come from the paginator after any service query.
	 */
	private <T> PagerList<T> setPagerList(Paginator paginator, List<T> list) {
		PagerList<T> pager = new PagerList<T>();
		pager.setPageNumber(paginator.getPage());
		pager.setPageSize(paginator.getRows());
		pager.setTotalCount(paginator.getTotalRows());
		pager.setList(list);
		return pager;
	}
		
	@Override
	public String updateRdScore(String rdid, String logtype, int score,String content, String key) {
		String staticKey = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
		String validate = MD5Utils.encode(rdid+ staticKey + logtype);
		if(StringUtils.isNotBlank(staticKey) && validate.equalsIgnoreCase(key)){
			Reader reader = readerService.getReaderByRdid(rdid);
			if (reader != null) {
				MessageContext messageContext = webServiceContext.getMessageContext();
				HttpServletRequest request = (HttpServletRequest) messageContext.get("HTTP.REQUEST");
				// The caller's address from ClientVisitUtils is stored on the reader so the score
				// update can record where it came from.
				reader.setRdHostIp(ClientVisitUtils.getRemortIP(request));
				try{
					return readerService.updateRdScore(reader, logtype, score, content)?"1":"2";
				}
				catch(Exception e){
					return "2";
				}
			}
			return "4";
		}
		return "3";
	}	
	
	@Override
	public boolean addReaderCard(String rdid,int cardtype,String cardid,String key){
		// All card operations share validateKey; a rejected key and a failed insert both return
		// false.
		if(validateKey(key)){
			if (readerService.addReaderCard(rdid,cardtype,cardid)) {
				return true;
			}
		}
		return false;
	}	
	
	@Override
	public boolean updateReaderCard(String rdid,int cardtype,String cardid,String key){
		if(validateKey(key)){
			// Works as an upsert keyed by rdid and card type: an existing card of that type is
			// updated, otherwise a new one is added.
			if (readerService.ifExistReaderCard(rdid,cardtype)) {
				if(readerService.updateReaderCard(rdid,cardtype,cardid)){
					return true;
				}	
			}
			else{
				if (readerService.addReaderCard(rdid,cardtype,cardid)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Accepts the key when it matches MD5 of the trimmed static key, ignoring case. A blank option
	 * or a null key always fails.
	 */
	private boolean validateKey(String key){
		String staticKey = StringUtils.trimToEmpty(systemOptionService.getOptionValue("commonReaderLoginStaticKey"));
		if(!staticKey.equals("")&&key != null && key.equalsIgnoreCase(MD5Utils.encode(staticKey))){
			return true;
		}
		return false;
	}
	
	@Override
	public boolean deleteReaderCard(String cardid,String key){
		if(validateKey(key)){
			if (readerService.deleteReaderCard(cardid)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Reader getReaderByCertify(String certify, String key){
		Reader reader=null;
		if(validateKey(key)){
			 reader= new Reader();
			reader.setRdCertify(certify);
			return readerService.getReader(reader);
		}
		return reader;
	}

	@Override
	//infcode008
	public String getQrcode(String rdid, String password) {
		// A licence or credential failure gives null, the same as a missing QR code, so callers
		// cannot tell the two apart.
		try{
			ServiceLicenseUtil.validInterface("infcode008");
			WebserviceAuthUtils.loginCheck(rdid, password, true);
		}catch (RuntimeException e) {
			return null;
		}
		return readerService.getRdidQRCode(rdid);
	}
	
	@Override
	//infcode018
	public String findPasswordBack(String rdid) {
		// When the interface is not licensed, the exception text is returned in place of a status.
		// Otherwise the method behaves like retrievePassword: "1" or the first service message.
		try {
			ServiceLicenseUtil.validInterface("infcode018");
		} catch (RuntimeException e) {
			return e.getMessage();
		}
		List<String> messages = new ArrayList<String>();
		boolean retrieved = readerService.retrievePassword(rdid, messages);
		if (retrieved) {
			return "1";
		} else {
			return messages.get(0);
		}
	}

	@Override
	public PagerList<Reader> getIncrementReaders(String key,boolean doPage,int toPage,int pageSize,Date time) {
		// A licence failure returns null rather than an empty pager. Past that, the method behaves
		// like getReaders, with time handed to the service to select the changed readers.
		try {
			ServiceLicenseUtil.validInterface("infcode023");
		} catch (RuntimeException e) {
			log.error("Getting increment readers error."+ e.getMessage());
			return null;
		}
		String staticKey = StringUtils.trimToEmpty(systemOptionService.getOptionValue("commonReaderLoginStaticKey"));
		List<Reader> list = null;
		Paginator paginator = new Paginator();
		paginator.setPage(toPage);
		paginator.setRows(pageSize);
		if(!staticKey.equals("")){
			if(key != null && key.equals(MD5Utils.encode(staticKey))){
				list = readerService.getReaders(doPage,paginator,time);
			}
		}
		return setPagerList(paginator, list);
	}	
	
	
	@Override
	@WebMethod
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	public HashMap<String, String> readerRegister(Reader reader, String key, DataHandler photo, DataHandler attachment) {
		HashMap<String, String> msgs = new HashMap<String, String>();
		try {
			ServiceLicenseUtil.validInterface("infcode024");
		} catch (RuntimeException e) {
			log.error("Registering reader error." + e.getMessage());
			msgs.put("1004", e.getMessage());
			return msgs;
		}
		String staticKey = StringUtils
				.trimToEmpty(systemOptionService
						.getOptionValue("commonReaderLoginStaticKey"));
		if (!staticKey.equals("") && key.equals(MD5Utils.encode(staticKey))) {
			String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
			// For one library code, unless the referer is "R00", registration needs an ID-number
			// prefix or address keyword from the fixed lists; any other applicant gets 1006.
			if (glc.equals("P2GD020003") && !"R00".equals(reader.getReferer())) {
				String certify = StringUtils.trimToEmpty(reader.getRdCertify());
				String address = StringUtils.trimToEmpty(reader.getRdAddress());
				if (!(certify.startsWith("4401") || address.contains("广州") || address.contains("番禺") || address.contains("花都") || address.contains("增城")|| address.contains("从化") || certify.startsWith("4406") || address.contains("佛山"))) {
					msgs.put("1006", "对不起，网上注册暂时只对广州和佛山市民开放，请您亲临示例图书馆办理！");
					return msgs;
				}
			} else if(glc.equals("P2LN0419019")){
				String certify = StringUtils.trimToEmpty(reader.getRdCertify());
				// For another library code only readers with referer "R01" are checked, and they
				// need the given ID-number prefix.
				if("R01".equals(reader.getReferer()) && !certify.startsWith("2110")){
					msgs.put("1006", "很抱歉，您的读者注册信息需要到当地图书馆进行核实！咨询电话：000-0000000");
					return msgs;
				}
			}
			String message = "该身份证已提交申请，请耐心等待审核。";
			if (!StringUtils.trimToEmpty(reader.getRdCertify()).equals("")) {
				if ("0".equals(systemOptionService.getOptionValue("isAllowCertifyRegisterMore"))) {
					if (readerService.isExistCertifyReader(reader.getRdCertify())) {
						msgs.put("1001", "该身份证号已经办理过读者证，不能进行网上注册（如有其它需求，您可直接到图书馆办证处办理）。");
						return msgs;
					} else {
						List<Map<String, Object>> checkMap = readerService.getCheckState(reader.getRdCertify());
						// Each earlier application for the ID number carries a CHECKSTATE. Any "0"
						// means one is still pending and returns 1005.
						if (checkMap != null && checkMap.size() > 0) {
							for (Map<String, Object> map : checkMap) {
								if (map.get("CHECKSTATE").toString().equals("0")) {
									msgs.put("1005",message);
									return msgs;
								}
							}
							// Earlier applications exist but none is pending, so the new one is
							// accepted with a shorter wording.
							message = "已提交申请，请耐心等待审核。";
						}
					}
				}
			}
			InputStream pStream = null;
			InputStream aStream = null;
			// A stream that cannot be opened is logged, and the save goes ahead with whatever
			// streams were obtained; an absent one stays null.
			try {
				if (photo != null)
					pStream = photo.getInputStream();
				if (attachment != null)
					aStream = attachment.getInputStream();
			} catch (IOException e) {
				log.error("ReaderRegister>>Stream parsing error." + e.getMessage());
			}

			if (readerService.addReaderForTemp(reader, pStream, aStream)) {
				msgs.put("1000", message);
			} else {
				msgs.put("1003", "用户注册失败");
			}
		} else {
			msgs.put("1002", "秘钥不正确");
		}
		return msgs;
	}
	// infcode001
	@Override
	public Reader getReaderByRdid(String rdid, String password) {
		// Licence and credential failures are logged and return null, the same value as for an
		// unknown rdid.
		try {
			ServiceLicenseUtil.validInterface("infcode001");
			WebserviceAuthUtils.loginCheck(rdid, password, true);
		} catch (RuntimeException e) {
			log.error("Getting reader info error:" + e.getMessage());
			return null;
		}
		Reader reader = new Reader();
		reader.setRdid(rdid);
		reader = readerService.getReader(reader);	

		return reader ;
	}
	
	@Override
	@AuthcodeValidation(value="infcode001",returnType = "xml")
	public Reader getReaderByRdidWithSensitInnfo(String rdid, String password) {
		// Looks the reader up by rdid, then masks fields through SensitiveInfoUtil according to
		// the library code and clears address and email. The password argument is not read in this
		// body; the annotation carries the interface code and response type.
		Reader reader = new Reader();
		reader.setRdid(rdid);
		reader = readerService.getReader(reader);
		if(reader != null){
			SensitiveInfoUtil.filterReaderMessage(reader,systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"));
			SensitiveInfoUtil.clearReaderAddress(reader);
			SensitiveInfoUtil.clearReaderEmail(reader);
		}
		return reader ;
	}

	/**
	 * Works like updateReaderInfo, except that licence and password failures come back as "ERROR:"
	 * entries instead of a thrown exception.
	 */
	@Override
	// infcode003
	public List<String> updateReader(Reader reader, String password) {
		List<String> messages = new ArrayList<String>();
		try {
			ServiceLicenseUtil.validInterface("infcode003");
		} catch (RuntimeException e) {
			messages.add("ERROR:" + e.getMessage());
			return messages;
		}
		boolean flag = false;
		flag = readerService.validateLogin(reader.getRdid(), password);
		if (!flag) {
			messages.add("ERROR:认证失败");
			return messages;
		}
		flag = readerService.updateReader(reader, messages);
		if (flag) {
			messages.add("OK");
		} else {
			messages.add("ERROR:数据库操作失败");
		}
		return messages;
	}

	@Override
	// infcode004
	public List<String> reportLoss(String rdid, String password) {
		// Licence and credential exceptions turn into one "ERROR:" entry. On success,
		// getReaderInfoByRdid repeats the credential check before the reader is loaded.
		List<String> messages = new ArrayList<>();
		try {
			ServiceLicenseUtil.validInterface("infcode004");
			WebserviceAuthUtils.loginCheck(rdid, password, true);
		} catch (RuntimeException e) {
			messages.add("ERROR:" + e.getMessage());
			return messages;
		}
		Reader reader = this.getReaderInfoByRdid(rdid, password);
		//特定馆代码的接口特殊处理
		if (systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE").equals("P2GD020003")) {
			reader.setReferer("gtinterface");
		}
		readerService.reportLoss(reader, messages);
		return messages;
	}
	
	@Override
	//infcode010
	public List<String> addReaderInfo(Reader reader, Integer indate) {
		List<String> message = new ArrayList<String>();
		// The disable switch is tested before the licence check, so that library code is refused
		// even when the interface is licensed.
		if("1".equals(disableGTOldSpecialInterface)){
			String libCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
			if (libCode.equals("P2GD020003")) {
				message.add("ERROR:不允许使用该接口");
				return message;
			}
		}
		try {
			ServiceLicenseUtil.validInterface("infcode010");
		} catch (RuntimeException e) {
			message.add("ERROR:" + e.getMessage());
			return message;
		}
		if (reader == null) {
			message.add("ERROR:参数不能为空");
			return message;
		}
		if (StringUtils.trimToNull(reader.getRdid()) == null) {
			message.add("ERROR:读者证号不能为空");
			return message;
		}
		// When isLimitRegisterMobile is "1", a blank login id (the phone number) rejects the
		// request before the duplicate check.
		if ("1".equals(systemOptionService.getOptionValue("isLimitRegisterMobile"))) {
			if (StringUtils.trimToNull(reader.getRdLoginId()) == null) {
				message.add("ERROR:手机号不能为空");
				return message;
			}
		}
		Reader oldReader = readerService.getReaderByRdid(reader.getRdid());
		if (oldReader != null) {
			message.add("ERROR:读者证号已存在");
			return message;
		}
		// Unlike addReader, there is no -2048 exception: any value below 1 falls back to
		// onlineRdIndate.
		if (indate == null || indate.intValue() < 1) {
			String indateStr = systemOptionService.getOptionValue("onlineRdIndate");
			try {
				if (null != indateStr) {
					indate = Integer.parseInt(indateStr);
				}
			} catch (NumberFormatException e) {
			}
		}
		if (systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE").equals("P2GD020003")) {
			reader.setReferer("gtinterface");
		}
		if (readerService.addReader(reader, indate, null)) {
			message.add("OK");
		} else {
			message.add("ERROR:数据库操作失败");
		}
		return message;
	}
	@Override
	public List<String> addReaderInfoNew(Reader reader,String mark, Integer indate) {
		List<String> message = new ArrayList<String>();
		try {
			ServiceLicenseUtil.validInterface("infcode010");
		} catch (RuntimeException e) {
			message.add("ERROR:" + e.getMessage());
			return message;
		}
		if (reader == null) {
			message.add("ERROR:参数不能为空");
			return message;
		}
		if (StringUtils.trimToNull(reader.getRdid()) == null) {
			message.add("ERROR:读者证号不能为空");
			return message;
		}
		if ("1".equals(systemOptionService.getOptionValue("isLimitRegisterMobile"))) {
			if (StringUtils.trimToNull(reader.getRdLoginId()) == null) {
				message.add("ERROR:手机号不能为空");
				return message;
			}
		}
		Reader oldReader = readerService.getReaderByRdid(reader.getRdid());
		if (oldReader != null) {
			message.add("ERROR:读者证号已存在");
			return message;
		}
		if (indate == null || indate.intValue() < 1) {
			String indateStr = systemOptionService.getOptionValue("onlineRdIndate");
			try {
				if (null != indateStr) {
					indate = Integer.parseInt(indateStr);
				}
			} catch (NumberFormatException e) {
			}
		}
		//特定馆代码的接口特殊处理
		if (systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE").equals("P2GD020003") && "gtinterfacenew".equals(mark)) {
			reader.setReferer("gtinterfacenew");
			if (readerService.addReader(reader, indate, null)) {
				message.add("OK");
			} else {
				message.add("ERROR:数据库操作失败");
			}
			return message;
		}
		if (readerService.addReader(reader, indate, null)) {
			message.add("OK");
		} else {
			message.add("ERROR:数据库操作失败");
		}
		return message;
	}
	
	/**
	 * Returns "OK" or one "ERROR:" entry. Blank rdid or cardid, or a null card type, is rejected
	 * before the service runs. A service exception is logged and echoed with the card's values.
	 */
	@Override
	//添加单个读者证件
	public List<String> addReaderCardInfo(ReaderCardInfo readerCardInfo) {
		List<String> message = new ArrayList<String>();
		try {
			ServiceLicenseUtil.validInterface("infcode061");
		} catch (RuntimeException e) {
			message.add("没infcode061授权，ERROR:" + e.getMessage());
			return message;
		}
		if (readerCardInfo == null) {
			message.add("ERROR:参数不能为空");
			return message;
		}
		if(StringUtils.isBlank(readerCardInfo.getRdid())||StringUtils.isBlank(readerCardInfo.getCardid())||readerCardInfo.getCardtype()==null){
			message.add("ERROR:rdid或cardid或cardtype出现空值");
			return message;
		}
			try{
				boolean result =  readerCardInfoService.addReaderCardInfo(readerCardInfo);
				if (result) {
					message.add("OK");
				} else {
					message.add("ERROR:数据库操作失败");
				}
			}catch(Exception e){
				log.error("addReaderCardInfo(...) has error,the vlues >>" +
						readerCardInfo.getRdid() + ":"+
						readerCardInfo.getCardid() + ":"+
						readerCardInfo.getCardtype() + " the error:"+e.getMessage());
				message.add("ERROR:数据库操作失败>>" +
						readerCardInfo.getRdid() + ":"+
						readerCardInfo.getCardid() + ":"+
						readerCardInfo.getCardtype() + ">> error:"+e.getMessage());
			}
		return message;
	}
	
	/**
	 * Runs two passes: first every card is validated, and any null or incomplete card returns only
	 * the error list with nothing saved. Then each card is saved on its own. If at least one save
	 * succeeds, "OK" is put first. Example: three cards where the second fails gives ["OK",
	 * "ERROR:...card2"]. An empty list returns an empty list.
	 */
	@Override
	//添加多个读者证件
	public List<String> addReaderCardInfos(List<ReaderCardInfo> readerCardInfos) {
		List<String> message = new ArrayList<String>();
		try {
			ServiceLicenseUtil.validInterface("infcode061");
		} catch (RuntimeException e) {
			message.add("没infcode062授权，ERROR:" + e.getMessage());
			return message;
		}
		boolean invalidCardFound = false;
		for(ReaderCardInfo readerCardInfo:readerCardInfos){
			if (readerCardInfo == null) {
				message.add("ERROR:出现空对象");
				invalidCardFound = true;
				continue;
			}
			if(StringUtils.isBlank(readerCardInfo.getRdid())||StringUtils.isBlank(readerCardInfo.getCardid())||readerCardInfo.getCardtype()==null){
				message.add("ERROR:rdid或cardid或cardtype出现空值>>"+
						readerCardInfo.getRdid() + ":"+
						readerCardInfo.getCardid() + ":"+
						readerCardInfo.getCardtype());
				invalidCardFound = true;
				continue;
			}
		}
		if(invalidCardFound){
			return message;
		}
		//判断返回结果是否成功
		boolean resutlFlag = false;
		// Each insert is separate, so a failure does not undo cards already saved in the same
		// call.
		for(ReaderCardInfo readerCardInfo:readerCardInfos){
			try{
				boolean result =  readerCardInfoService.addReaderCardInfo(readerCardInfo);
				if (result) {
					resutlFlag = true;
				} else {
					message.add("ERROR:数据库操作失败>>" +
							readerCardInfo.getRdid() + ":"+
							readerCardInfo.getCardid() + ":"+
							readerCardInfo.getCardtype());
				}
			}catch(Exception e){
				log.error("addReaderCardInfos(...) has error,the vlues >>" +
						readerCardInfo.getRdid() + ":"+
						readerCardInfo.getCardid() + ":"+
						readerCardInfo.getCardtype() + " the error:"+e.getMessage());
				message.add("ERROR:数据库操作失败>>" +
						readerCardInfo.getRdid() + ":"+
						readerCardInfo.getCardid() + ":"+
						readerCardInfo.getCardtype() + ">> error:"+e.getMessage());
			}
		}
		if(resutlFlag){
			List<String> msgs = new ArrayList<String>();
			msgs.add("OK");
			msgs.addAll(message);
			return msgs;
		}
		return message;
	}

	@Override
	public String syncReaderInfo(String xmlInfo) {
		log.info("webservice方法三："+xmlInfo);
		System.out.println("webservice方法三："+xmlInfo);
		org.dom4j.Document document = null;
		try {
			SAXReader reader = new SAXReader();
			// 禁止DOCTYPE，防止外部实体注入
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			InputStream inputStream = new ByteArrayInputStream(URLDecoder.decode(xmlInfo,"utf-8").getBytes());
			InputStreamReader ir = new InputStreamReader(inputStream);
			document = reader.read(ir);
		} catch (Exception e) {
			log.error("外部系统同步读者信息功能，接收数据失败:" + e.toString());
			e.printStackTrace();
		}
		Map<String,String> resultMap = new HashMap<>();
		List<Map<String,String>> orgMaps= new ArrayList<>();
		List<Map<String,String>> fieldMaps = new ArrayList<>();
		// The code starts as "0" and is never changed afterwards in this method; only resolvexml
		// could set it.
		resultMap.put("code","0");
		GZGHYUtils.resolvexml(document,resultMap,orgMaps,fieldMaps);
		// resolvexml must yield operation entries and field entries in equal numbers, because
		// entry i of each list describes the same reader.
		if(orgMaps.size() == 0 || fieldMaps.size() == 0){
			resultMap.put("message","未从XML中解析到相关数据信息，请检查字段名是否正确");
			return JSONObject.toJSONString(resultMap);
		}
		if(fieldMaps.size() != orgMaps.size()){
			resultMap.put("message","从XML中解析数据信息不正确，请检查数据结构是否正确");
			return JSONObject.toJSONString(resultMap);
		}
		log.info("共接收到{}条数据",orgMaps.size());
		StringBuilder msg = new StringBuilder();
		// An exception on any row stops the loop. Rows already handled stay saved and a note says
		// the rest were not synced.
		try {
			for(int i=0;i< orgMaps.size();i++){
				Map<String, String> orgMap = orgMaps.get(i);
				Map<String,String> fieldMap = fieldMaps.get(i);
				// Every synced reader goes to library "GZPI", and a blank reader type defaults to
				// "PTDZ".
				Reader reader = GZGHYUtils.converMap(fieldMap,resultMap);
				reader.setRdLib("GZPI");
				if("".equals(reader.getRdType()) || reader.getRdType() == null){
					reader.setRdType("PTDZ");
				}
				if(reader == null || "".equals(reader.getRdid()) || reader.getRdid() == null){
					resultMap.put("message","解析XML数据失败，请检查XML每个节点的属性名是否正确");
					return JSONObject.toJSONString(resultMap);
				}
				String operationType = orgMap.get("operatetype");
				List<String> msgList = new ArrayList<>();
				Reader readerByRdid = readerService.getReaderByRdid(reader.getRdid());
				if(readerByRdid != null) reader.setRdPasswd(null); //已有读者保留其密码，初始密码只给新增读者
				boolean saved = false;
				String count = "";
				// Operation "0" adds a new reader, or updates one that already exists. Operations
				// "1" and "2" update, or add when the rdid is unknown. Any other code only adds an
				// error text.
				if("0".equals(operationType)){ //新增
					count = "新增读者";
					if(readerByRdid == null){
						if(reader.getRdType() == null){
							msg.append("新增读者" +reader.getRdid() + "，读者类型为空，无法进行同步");
						}
						// The indate passed here is 0, so the validity period is left to
						// addReader's own handling of zero.
						saved = readerService.addReader(reader,0,null);
					}else{
						//执行修改
						saved = readerService.updateReader(reader,msgList);
					}
				} else if("1".equals(operationType) || "2".equals(operationType)){ //更新
					// Clearing rdcfstate means an update sent through the sync leaves that state
					// value out of what updateReader receives.
					reader.setRdcfstate(null);
					count = "修改读者";
					if(readerByRdid != null){
						saved = readerService.updateReader(reader,msgList);
					}else{
						msg.append("未找到该用户信息，添加新用户");
						saved = readerService.addReader(reader,0,null);
						if(reader.getRdType() == null){
							msg.append("读者类型为空，无法进行同步");
						}
					}
				}else{
					msg.append("无法匹配的操作类型，请检查操作类型是否正确，错误的操作类型");
				}
				if(msgList.size() > 0){
					for(String s:msgList){
						msg.append(s).append(",");
					}
				}
				if(saved == false){
					msg.append(count+":").append(reader.getRdid()).append(",此条数据操作失败");
				}
			}
		}catch (Exception e){
			log.error("转换数据出现异常，" + e);
			e.printStackTrace();
			msg.append("转换数据出现异常，剩余数据未同步");
		}

		// The reply reads "本次操作成功" only when resolvexml left no message and no row added text.
		// Otherwise the accumulated text replaces any resolvexml message.
		if(("".equals(resultMap.get("message")) || resultMap.get("message") == null) && msg.length() == 0){
			resultMap.put("message","本次操作成功");
		}else{
			resultMap.put("message",msg.toString());
		}
		// The early exits return the whole resultMap as JSON, but this path returns only the
		// message text.
		return resultMap.get("message");
	}

}
