/*
 * Spring MVC endpoints under /interface/reader that let outside systems check, read, register,
 * update and report loss of library reader accounts, answering in XML through JAXB-annotated
 * nested classes. Each handler builds a Reader from request parameters and hands lookup, login,
 * registration, update or loss reporting to ReaderService, then wraps the outcome in CheckWrapper,
 * ReaderWrapper or ResultWrapper. The valid handler instead returns either a UMPrincipal tree or
 * an Error. getReader, updateReaderInfo and reportLoss call readerService.login before reading or
 * writing. checkReader and valid instead pass the password through
 * IsRdInfoEncryptUtil.isPasswordEncrypted and compare the result with the stored rdPasswd. The
 * injected services and the logger are the only state shared between requests.
 */
package com.bravetor.opac.interfaces.http.xml;

import com.bravetor.opac.common.encrypt.IsRdInfoEncryptUtil;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/interface/reader")
public class ReaderInterface4Http {
	/**
	 * Used for birth-date parse errors and for logging which reader an artifact check is for.
	 */
	private Logger logger = LoggerFactory.getLogger("ReaderInterface4Http");

	/**
	 * Backs every endpoint: getReader, login, addReaderForTemp, updateReader and reportLoss.
	 */
	@Autowired
	private ReaderService readerService;
	/**
	 * Read only by valid, for the GLOBAL_LIBRARY_CODE, GLOBAL_LIBRARY_NAME and calisLibcode
	 * options.
	 */
	@Autowired
	private SystemOptionService systemOptionService;

	/**
	 * Answers result 1 only when a reader with this rdid exists and the normalized password equals
	 * its stored rdPasswd; any other case keeps the 0 set by the CheckWrapper constructor. Spring
	 * reads an absent isMd5Encode as false.
	 */
	@RequestMapping(value = "/checkReader", produces = "application/xml")
	@ResponseBody
	public CheckWrapper checkReader(@RequestParam String readerno, @RequestParam String passwd,
			@RequestParam(required = false) boolean isMd5Encode) {
		CheckWrapper r = new CheckWrapper();
		Reader reader = new Reader();
		reader.setRdid(readerno);
		// The lookup is keyed on rdid alone; a null return means no such reader and leaves result
		// at 0.
		reader = readerService.getReader(reader);
		// The comparison below uses this call's output, not the raw parameter, so the stored
		// password must be in the same form.
		passwd = IsRdInfoEncryptUtil.isPasswordEncrypted(passwd);
		if (reader != null) {
			// 满足两个条件
			// 1.开启加密传送功能
			// 2.客户端传送过来的密码是以MD5的形式传送过来
			if (isMd5Encode && passwd.equals(reader.getRdPasswd()))
				r.result = 1;
			// 满足两个条件
			// 1.没有开启加密传送功能
			// 2.客户端传送过来的密码是以原文形式传送
			else if (!isMd5Encode && passwd.equals(reader.getRdPasswd()))
				r.result = 1;
		}
		return r;
	}

	/**
	 * Returns the full profile only after login succeeds. A failed login or a missing reader
	 * yields a null body. passwd is optional, so login may receive a null password.
	 */
	@RequestMapping(value = "/getReader", produces = "application/xml")
	@ResponseBody
	public ReaderWrapper getReader(@RequestParam String readerno, @RequestParam(required = false) String passwd) {
		Reader reader = new Reader();
		reader.setRdid(readerno);
		reader.setRdPasswd(passwd);
		// The message list is created here and then dropped, and the third login argument is
		// false, unlike the true passed by updateReaderInfo and reportLoss.
		if (!readerService.login(reader, new ArrayList<String>(), false))
			return null;
		// Reloads by the same object that carries rdid and passwd, then copies the record into a
		// ReaderWrapper.
		reader = readerService.getReader(reader);
		if (reader == null)
			return null;
		return getReaderWrapper(reader);
	}

	/**
	 * Registers a reader from raw parameters. Checking stops at the first failure and returns that
	 * single message: passwords differ, the birth date will not parse, or the sex code is not a
	 * number. Otherwise addReaderForTemp decides between the success and failure messages.
	 */
	@RequestMapping(value = "/readerRegister", produces = "application/xml")
	@ResponseBody
	public ResultWrapper readerRegister(HttpServletRequest req, HttpServletResponse resp) {
		String rdName = req.getParameter("rdName");
		String password = req.getParameter("password");
		String repPassword = req.getParameter("repPassword");
		String rdSex = req.getParameter("rdSex");
		String rdCertify = req.getParameter("rdCertify");
		String rdBornDate = req.getParameter("rdBornDate");
		String rdNation = req.getParameter("rdNation");
		String rdNative = req.getParameter("rdNative");
		String rdLib = req.getParameter("rdLib");
		String rdAddress = req.getParameter("rdAddress");
		String rdPhone = req.getParameter("rdPhone");
		// 手机号作为登录名
		String rdLoginId = req.getParameter("rdMobilePhone");
		String rdEmail = req.getParameter("rdEmail");
		String rdPostCode = req.getParameter("rdPostCode");
		String rdUnit = req.getParameter("rdUnit");
		String rdSort1 = req.getParameter("rdSort1");
		String rdSort2 = req.getParameter("rdSort2");
		String rdSort3 = req.getParameter("rdSort3");
		String rdSort4 = req.getParameter("rdSort4");
		String rdSort5 = req.getParameter("rdSort5");
		String rdInterest = req.getParameter("rdInterest");

		Reader reader = new Reader();
		List<String> messages = new ArrayList<>();
		ResultWrapper resultWrapper = new ResultWrapper();
		// Returns before any Reader field is set.
		if (!password.equals(repPassword)) {
			messages.add("密码和重复密码不一致，请重新调用接口!");
			resultWrapper.setMessages(messages);
			return resultWrapper;
		}
		reader.setRdAddress(rdAddress);
		reader.setRdPasswd(password);
		// A missing rdBornDate leaves the date unset. A value such as 2001/05/03 fails to parse
		// and ends the request. SimpleDateFormat is lenient by default, so 2001-13-01 parses and
		// rolls over to 2002-01-01.
		try {
			if (rdBornDate != null)
				reader.setRdBornDate(new SimpleDateFormat("yyyy-MM-dd").parse(rdBornDate));
		} catch (ParseException e) {
			messages.add("请输入正确格式的日期，格式为:yyyy-MM-dd");
			logger.error(e.getMessage());
			resultWrapper.setMessages(messages);
			return resultWrapper;
		}
		reader.setRdCertify(rdCertify);
		reader.setRdEmail(rdEmail);
		// Takes the x-forwarded-for header verbatim when it is present, otherwise the servlet's
		// remote host.
		if (req.getHeader("x-forwarded-for") == null)
			reader.setRdHostIp(req.getRemoteHost());
		else
			reader.setRdHostIp(req.getHeader("x-forwarded-for"));
		reader.setRdLib(rdLib);
		reader.setRdName(rdName);
		reader.setRdNation(rdNation);
		reader.setRdNative(rdNative);
		reader.setRdPhone(rdPhone);
		reader.setRdPostCode(rdPostCode);
		reader.setRdUnit(rdUnit);
		// Integer.valueOf throws NumberFormatException for a null or non-numeric rdSex, so this
		// parameter is required in practice.
		try {
			reader.setRdSex(Integer.valueOf(rdSex));
		} catch (NumberFormatException e) {
			messages.add("请输入正确的性别代码");
			resultWrapper.setMessages(messages);
			return resultWrapper;
		}
		reader.setRdLoginId(rdLoginId);
		// 备用分类字段
		reader.setRdSort1(rdSort1);
		reader.setRdSort2(rdSort2);
		reader.setRdSort3(rdSort3);
		reader.setRdSort4(rdSort4);
		reader.setRdSort5(rdSort5);
		reader.setRdInterest(rdInterest);

		// Exactly one status message is returned in either outcome.
		if (readerService.addReaderForTemp(reader)) {
			messages.add("读者注册成功!");
		} else {
			messages.add("读者注册失败!");
		}
		resultWrapper.setMessages(messages);
		return resultWrapper;
	}

	/**
	 * Updates a reader after checking its credentials. rdid and password are required. rdCertify,
	 * rdSex, rdLib and rdInterest are not read here, so updateReader receives only the fields set
	 * below.
	 */
	@RequestMapping(value = "/updateReaderInfo", produces = "application/xml")
	@ResponseBody
	public ResultWrapper updateReaderInfo(HttpServletRequest req, HttpServletResponse resp) {
		String rdid = req.getParameter("rdid");
		String password = req.getParameter("password");
		String rdRegisterName = req.getParameter("rdRegisterName");
		String rdBornDate = req.getParameter("rdBornDate");
		String rdNation = req.getParameter("rdNation");
		String rdNative = req.getParameter("rdNative");
		String rdAddress = req.getParameter("rdAddress");
		String rdPhone = req.getParameter("rdPhone");
		String rdLoginId = req.getParameter("rdMobilePhone");
		String rdEmail = req.getParameter("rdEmail");
		String rdPostCode = req.getParameter("rdPostCode");
		String rdUnit = req.getParameter("rdUnit");
		String rdSort1 = req.getParameter("rdSort1");
		String rdSort2 = req.getParameter("rdSort2");
		String rdSort3 = req.getParameter("rdSort3");
		String rdSort4 = req.getParameter("rdSort4");
		String rdSort5 = req.getParameter("rdSort5");

		Reader reader = new Reader();
		List<String> messages = new ArrayList<>();
		ResultWrapper resultWrapper = new ResultWrapper();
		reader.setRdRegisterName(rdRegisterName);
		reader.setRdAddress(rdAddress);

		// Same date rule as registration. It runs before the credential check, so a bad date is
		// reported even when rdid or password is missing.
		try {
			if (rdBornDate != null)
				reader.setRdBornDate(new SimpleDateFormat("yyyy-MM-dd").parse(rdBornDate));
		} catch (ParseException e) {
			messages.add("请输入正确格式的日期，格式为:yyyy-MM-dd");
			logger.error(e.getMessage());
			resultWrapper.setMessages(messages);
			return resultWrapper;
		}
		reader.setRdEmail(rdEmail);
		if (req.getHeader("x-forwarded-for") == null)
			reader.setRdHostIp(req.getRemoteHost());
		else
			reader.setRdHostIp(req.getHeader("x-forwarded-for"));
		reader.setRdNation(rdNation);
		reader.setRdNative(rdNative);
		reader.setRdPhone(rdPhone);
		reader.setRdPostCode(rdPostCode);
		reader.setRdUnit(rdUnit);
		reader.setRdLoginId(rdLoginId);
		// 备用分类字段
		reader.setRdSort1(rdSort1);
		reader.setRdSort2(rdSort2);
		reader.setRdSort3(rdSort3);
		reader.setRdSort4(rdSort4);
		reader.setRdSort5(rdSort5);

		reader.setRdid(rdid);
		reader.setRdPasswd(password);

		// 读者证号和密码必须传入
		if (rdid == null || password == null) {
			messages.add("请传入读者证号和密码");
		}
		// At this point messages can only hold the missing-credential message.
		if (messages.size() > 0) {
			resultWrapper.setMessages(messages);
			return resultWrapper;
		}

		// Copies only rdid and password into a separate Reader, so login sees the credentials
		// without the update fields.
		Reader tempReader = new Reader();
		tempReader.setRdid(reader.getRdid());
		tempReader.setRdPasswd(reader.getRdPasswd());

		// login and updateReader may add their own messages to the same list before the final
		// status line, so the response can carry several messages.
		if (readerService.login(tempReader, messages, true)) {
			if (readerService.updateReader(reader, messages)) {
				messages.add("更新读者信息成功!");
			} else {
				messages.add("更新读者信息失败!");
			}
		} else {
			messages.add("读者认证失败，请检查用户名和密码!");
		}
		resultWrapper.setMessages(messages);
		return resultWrapper;
	}

	/**
	 * Reports a reader card lost. It needs rdid and password and a successful login, then reloads
	 * the full record for readerService.reportLoss.
	 */
	@RequestMapping(value = "/reportLoss", produces = "application/xml")
	@ResponseBody
	public ResultWrapper reportLoss(HttpServletRequest req, HttpServletResponse resp) {
		String rdid = req.getParameter("rdid");
		String password = req.getParameter("password");
		Reader credentials = new Reader();
		credentials.setRdid(rdid);
		credentials.setRdPasswd(password);
		List<String> messages = new ArrayList<>();
		if (rdid == null || password == null) {
			messages.add("请传入读者证号和密码");
		}
		ResultWrapper resultWrapper = new ResultWrapper();
		if (messages.size() > 0) {
			resultWrapper.setMessages(messages);
			return resultWrapper;
		}
		if (readerService.login(credentials, messages, true)) {
			// The record is fetched by the credentials object after login, so reportLoss gets the
			// stored reader rather than just the two parameters.
			Reader reader = readerService.getReader(credentials);
			if (readerService.reportLoss(reader, messages)) {
				messages.add("读者证挂失成功!");
			} else {
				messages.add("读者证挂失失败!");
			}
		} else {
			messages.add("读者验证失败，请检查读者证号和密码!");
		}
		resultWrapper.setMessages(messages);
		return resultWrapper;
	}
    
    /**
     * Checks a login artifact of the form rdid|password. It returns a UMPrincipal on a match, or
     * the same Error for a malformed artifact and for a wrong password.
     */
    @RequestMapping(value = "/loginvalid", produces = "application/xml")
    @ResponseBody
    public Object valid(@RequestParam String artifact) {
    	// The pipe is escaped because split takes a regex. For R001|abc|x, rdid is R001, password
    	// is abc, and the third part is ignored.
    	String[] strs = artifact.split("\\|");
    	if (strs.length < 2) {
    		return new Error();
    	}
    	String rdid = strs[0];  //读者证号
    	logger.info("Checking Reader login artifact for reader:" + rdid);
    	String password = strs[1];
		// Same normalization as checkReader, so both endpoints compare passwords the same way.
		password = IsRdInfoEncryptUtil.isPasswordEncrypted(password);
    	
    	Reader reader = new Reader();
    	reader.setRdid(rdid);
    	reader = readerService.getReader(reader);
		
		if (reader != null &&  password.equals(reader.getRdPasswd())) {
	    	// The options are read again on each successful check. glc is compared with equals
	    	// below.
	    	String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
	    	String gln = systemOptionService.getOptionValue("GLOBAL_LIBRARY_NAME");
	    	String calisLibcode = systemOptionService.getOptionValue("calisLibcode");
	    	
			UMPrincipal principal = new UMPrincipal();
			principal.ipUser = true;
			principal.name = reader.getRdName();
			principal.position = reader.getRdSort3();
			// 读者证状态转换为认证返回的状态码
			int  status  = reader.getRdcfstate();
			if (status == 1){
				principal.status = 2;
			}else if (status == 2){
				principal.status = 0;
			}else if (status == 3){
				principal.status = 5; 
			}else if (status == 4){
				principal.status = 4;
			}else if (status == 5){
				principal.status = 3;
			}else{
				principal.status = 5;
			}
			principal.validDate = getDateStr(reader.getStartDate());
			principal.invalidDate = getDateStr(reader.getEndDate());
			//  性别转换
			principal.sex = "m";
			Integer sex = reader.getRdSex();
			if (sex!=null && sex.equals(0)){
				principal.sex = "f";
			}
			
			principal.email = reader.getRdEmail();
			// Prefers rdLoginId, which registration fills from rdMobilePhone, and falls back to
			// rdPhone when it is null.
			principal.phone = reader.getRdLoginId();
			if ( principal.phone == null){
				principal.phone = reader.getRdPhone();
			}
			principal.mailAddr = reader.getRdAddress();
			principal.birthday = getDateStr(reader.getRdBornDate());
			principal.localLoginId = reader.getRdid();//读者证号
			// Combines the calisLibcode option with the card number; with option LIB01 and rdid
			// R001 this gives LIB01:R001.
			principal.loginId = calisLibcode+":"+reader.getRdid();
			// 默认用户类型
			principal.userType = 8;
			//  分院信息
			principal.institute = reader.getRdUnit();
			Organization organization = new Organization();
			organization.name = gln;
			organization.code = calisLibcode;
			principal.organization = organization;
			//  特定馆按读者类型设置用户类型
			if (glc.equals("U1LN0417077")){
				String rdtype = reader.getRdType();
				if("001_JKY".equals(rdtype)){
				// 教师
					principal.userType = 4;
				}else if ("001_XS".equals(rdtype)){
				// 学生
					principal.userType = 1;
				}
			}
			// Adds a single additional id of type 6 that carries the card number.
			AdditionalIds ids = new AdditionalIds();
			AdditionalId aid = new AdditionalId();
			aid.type = 6;
			aid.code = reader.getRdid();
			List<AdditionalId> idList = new ArrayList<AdditionalId>();
			idList.add(aid);
			ids.additionalId = idList;
			principal.additionalIds = ids;
			// ILL扩展用
			ExtAttributes attributes = new ExtAttributes();
			Attr attr1 = new Attr();
			attr1.name = "roles";
			attr1.value = "ill.tenantManager,cvrs.libStaff";
			Attr attr2 = new Attr();
			attr2.name = "rtypes";
			attr2.value = "1,1";
			List<Attr> attrList = new ArrayList<Attr>();
			attrList.add(attr1);
			attrList.add(attr2);
			attributes.attr = attrList;
			principal.extAttributes = attributes;
			
			return principal;
		} else {
			return new Error();
		}
    }
	
	/*
	 * 实体 -> Wrapper 的转换器.
	 */
	private ReaderWrapper getReaderWrapper(Reader r) {
		ReaderWrapper t = new ReaderWrapper();
		t.rdRegisterName = r.getRdRegisterName();
		t.rdid = r.getRdid();
		t.rdcfstate = r.getRdcfstate();
		t.rdType = r.getRdType();
		t.isGlobal = r.isGlobal();
		t.globalType = r.getGlobalType();
		t.startDate = r.getStartDate();
		t.endDate = r.getEndDate();
		t.regDate = r.getRegDate();
		t.rdLib = r.getRdLib();
		t.rdSort1 = r.getRdSort1();
		t.rdSort2 = r.getRdSort2();
		t.rdSort3 = r.getRdSort3();
		t.rdSort4 = r.getRdSort4();
		t.rdSort5 = r.getRdSort5();
		t.rdRemark = r.getRdRemark();
		t.rdName = r.getRdName();
		t.rdPhone = r.getRdPhone();
		t.rdSex = r.getRdSex();
		t.rdNation = r.getRdNation();
		t.rdBornDate = r.getRdBornDate();
		t.rdNative = r.getRdNative();
		t.rdInterest = r.getRdInterest();
		t.rdAddress = r.getRdAddress();
		t.rdUnit = r.getRdUnit();
		t.rdPostCode = r.getRdPostCode();
		t.rdEmail = r.getRdEmail();
		t.rdLoginId = r.getRdLoginId();
		t.rdSpDeposit = r.getRdSpDeposit();
		t.rdScore = r.getRdScore();
		t.rdTotalLoanCount = r.getRdTotalLoanCount();
		t.rdTotalOrderCount = r.getRdTotalOrderCount();
		t.rdTotalRenewCount = r.getRdTotalRenewCount();
		t.rdTotalPeccancy = r.getRdTotalPeccancy();
		t.rdTotalBravetorNum = r.getRdTotalBravetorNum();
		t.rdDeposit = r.getRdDeposit();
		t.rdDebt = r.getRdDebt();
		t.rdCertify = r.getRdCertify();
		t.rdSpecialty = r.getRdSpecialty();
		t.hasPhoto = r.isHasPhoto();
		return t;
	}

	/**
	 * Has no JAXB accessor annotation, so its public fields are marshalled as child elements, and
	 * null fields are omitted.
	 */
	@XmlRootElement
	private static class ReaderWrapper {
		public String rdRegisterName;

		public String rdid;

		public Integer rdcfstate;

		public String rdType;

		public boolean isGlobal;

		public String globalType;

		public Date startDate;

		public Date endDate;

		public Date regDate;

		// 读者所属总馆代码
		public String rdLib;

		public String rdSort1;

		public String rdSort2;

		public String rdSort3;

		public String rdSort4;

		public String rdSort5;

		public String rdRemark;

		public String rdName;

		public String rdPhone;

		/**
		 * Never assigned by getReaderWrapper, so it is always null in responses.
		 */
		public String rdPasswd;

		public Integer rdSex;

		public String rdNation;

		public Date rdBornDate;

		public String rdNative;

		public String rdInterest;

		public String rdAddress;

		public String rdUnit;

		public String rdPostCode;

		public String rdEmail;

		public String rdLoginId;

		public Double rdSpDeposit;

		public Integer rdScore;

		public Integer rdTotalLoanCount;

		public Integer rdTotalOrderCount;

		public Integer rdTotalRenewCount;

		public Integer rdTotalPeccancy;

		public Integer rdTotalBravetorNum;

		public Double rdDeposit;

		public Double rdDebt;

		public String rdCertify;

		// 特长
		public String rdSpecialty;

		public boolean hasPhoto;

	}

	/**
	 * result is 0 for no match and 1 for a match; the constructor sets the 0 default.
	 */
	@XmlRootElement
	private static class CheckWrapper {
		public int result;

		public CheckWrapper() {
			result = 0;
		}
	}

	/**
	 * Its fields are private, so JAXB marshals it through the getter and setter pairs. The shown
	 * handlers only call setMessages, so resultList stays the empty list made here.
	 */
	@XmlRootElement
	private static class ResultWrapper {
		private List<Reader> resultList;
		private List<String> messages;

		public ResultWrapper() {
			resultList = new ArrayList<Reader>();
			messages = new ArrayList<String>();
		}

		public void setResultList(List<Reader> resultList) {
			this.resultList = resultList;
		}

		public List<Reader> getResultList() {
			return resultList;
		}

		public void setMessages(List<String> messages) {
			this.messages = messages;
		}

		public List<String> getMessages() {
			return messages;
		}
	}

	/**
	 * Scalar fields become attributes of the UMPrincipal element, and the three annotated objects
	 * become child elements. valid never sets homeAddress, so that attribute is omitted.
	 */
	@XmlRootElement(name="UMPrincipal")
	private static class UMPrincipal {
		@XmlAttribute 
		private Boolean ipUser;
		@XmlAttribute 
	    private String	name;
		@XmlAttribute 
	    private String  position;
		@XmlAttribute 
	    private Integer status;
		@XmlAttribute 
	    private String  validDate;
		@XmlAttribute 
	    private String  invalidDate;
		@XmlAttribute 
	    private String  sex;
		@XmlAttribute 
	    private String  email;
		@XmlAttribute 
	    private String  phone;
		@XmlAttribute 
		private String  mailAddr;
		@XmlAttribute 
	    private String  birthday;
		@XmlAttribute 
	    private String  localLoginId;
		@XmlAttribute 
	    private String  loginId;
		@XmlAttribute 
	    private Integer userType;
		@XmlAttribute 
	    private String  institute;
		@XmlAttribute 
	    private String  homeAddress;
		@XmlElement
	    private Organization  organization;
		@XmlElement
	    private AdditionalIds additionalIds;
		@XmlElement
	    private ExtAttributes extAttributes;
		
	}
	
	/**
	 * valid fills name from GLOBAL_LIBRARY_NAME and code from calisLibcode.
	 */
	private static class Organization {
		@XmlAttribute 
		private String name;
		@XmlAttribute 
		private String code;
	}
	
	/**
	 * Each list entry is written as a repeated additionalId child element.
	 */
	private static class AdditionalIds {
		@XmlElement
		private List<AdditionalId> additionalId;
	}
	
	private static class AdditionalId{
		@XmlAttribute 
		private Integer type;
		@XmlAttribute 
		private String code;
	}
	
	/**
	 * Each list entry is written as a repeated attr child element, in insertion order.
	 */
	private static class ExtAttributes {
		@XmlElement
		private List<Attr> attr;
	}
	
	private static class Attr {
		@XmlAttribute 
		private String name;
		@XmlAttribute 
		private String value;
	}
	
	/**
	 * JAXB derives the root element name from the class name. Both attributes are fixed field
	 * initializers, so every failure in valid produces an identical body.
	 */
	@XmlRootElement
	private static class Error {
		@XmlAttribute 
		private String messageType = "java.lang.Exception";
		
		@XmlAttribute 
		private String message = "Artifact过期失效";
	}
	
	/**
	 * Returns null for a null date, which leaves the JAXB attribute out. A new formatter is
	 * created on each call because SimpleDateFormat is not thread-safe, and concurrent requests
	 * would otherwise share it.
	 */
	private String getDateStr(Date date){
		String dateStr = null;
		if (date != null){
			dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
		}
		return dateStr;
	}
}
