/*
 * Handles readers for the library catalogue site: login and password checks, reader lookups and
 * edits, card and sub-card records, scores, one-time QR codes and several registration flows. Most
 * public methods pass straight to ReaderDAO. The real logic sits in the login overloads, which end
 * in findForLogin and passwordMatches, and in the password and score methods that reuse
 * passwordMatches. It also sits in the registration paths, which build SOAP requests or
 * MyBatis-Plus queries. The only state the bean keeps is the dynamicQrcodes map, which
 * getDynamicQrcode writes and verifyDynamicQrcode reads.
 */
package com.bravetor.opac.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.bravetor.opac.common.MailUtils;
import com.bravetor.opac.common.encrypt.IsRdInfoEncryptUtil;
import com.bravetor.opac.dao.ActionDAO;
import com.bravetor.opac.dao.MonitorDAO;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.dao.SmtpServerDAO;
import com.bravetor.opac.domain.Action;
import com.bravetor.opac.domain.AlipayRegisterOrder;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.LoanRule;
import com.bravetor.opac.domain.PIntegral;
import com.bravetor.opac.domain.PRcType;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Project;
import com.bravetor.opac.domain.PublicNotice;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ReaderCardInfo;
import com.bravetor.opac.domain.ReaderPrivilege;
import com.bravetor.opac.domain.Score;
import com.bravetor.opac.mapper.PIntegralMapper;
import com.bravetor.opac.mapper.ReaderCardInfoMapper;
import com.bravetor.opac.mapper.ReaderMapper;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.sx.yfs.IReaderServiceService;
import com.bravetor.opac.webservice.client.SimpleAuthWS;
import com.bravetor.opac.webservice.ticketauth.ValidateStWS;
import com.selledor.utils.GetAge;
import com.sx.yfs.ReqSearchUserInfo;

import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.namespace.QName;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

/**
 * OPAC 读者服务: 登录、读者信息、密码、读者证与子证; 多数方法交给 ReaderDAO 的同名方法
 */
@Service
public class ReaderServiceImpl implements ReaderService {

	private static final Logger log = LoggerFactory.getLogger(ReaderServiceImpl.class);

	/**
	 * Backs almost every method; reader rows, stored passwords and card records all come from it.
	 */
	@Autowired
	private ReaderDAO readerDAO;

	@Autowired
	private SystemOptionService systemOptionService;

	/**
	 * Optional; actionDetail returns null when it is absent.
	 */
	@Autowired(required = false)
	private ActionDAO actionDAO;

	/**
	 * Optional; both card-list methods return an empty list when it is absent.
	 */
	@Autowired(required = false)
	private ReaderCardInfoMapper readerCardInfoMapper;

	/**
	 * Optional, but syncUpdateCType and addReaderForZJ call it with no null check, so those two
	 * paths need it wired.
	 */
	@Autowired(required = false)
	private MonitorDAO monitorDAO;
	/**
	 * Used only by getReadersAndTypeInfo.
	 */
	@Autowired
	private ReaderMapper readerMapper;

	/**
	 * Supplies the mail server settings that retrievePassword passes to MailUtils.
	 */
	@Autowired
	private SmtpServerDAO smtpServerDAO;

	/**
	 * Reads the per-library score rules behind increaseScore and increaseScoreForRenewBook.
	 */
	@Autowired
	private PIntegralMapper integralMapper;

	/** 动态二维码: 读者证号 -> {码, 生成时间} */
	private final Map<String, Object[]> dynamicQrcodes = new java.util.concurrent.ConcurrentHashMap<>();

	// ---------------- 登录 ----------------

	/** 按证号(或系统选项允许的登录名/证件号/手机号/工作证号)找到读者并比对密码; check 为 true 时还要求读者证有效 */
	public boolean login(Reader reader, List<String> errors, boolean check) {
		// A null password cannot match anything, so it is turned away before any database lookup.
		if (reader == null || reader.getRdPasswd() == null) {
			return false;
		}
		// The stored row supplies the real card number and the stored password; the caller's
		// reader only supplies what was typed.
		Reader stored = findForLogin(reader);
		if (stored == null || !passwordMatches(stored, reader.getRdPasswd())) {
			return false;
		}
		// The card state is checked only after the password matches, so a wrong password never
		// adds text to errors; this is the only branch that writes to errors.
		if (check && !readerDAO.isReaderCardValid(stored.getRdid())) {
			errors.add("读者证状态不正常");
			return false;
		}
		// Replaces whatever login name was typed with the resolved card number, so after a login
		// by phone or certificate number reader.getRdid() holds the card number.
		reader.setRdid(stored.getRdid());
		return true;
	}

	/**
	 * Delegates to the three-argument login; checkBanned becomes the card-validity check.
	 */
	public boolean login(Reader reader, List<String> extraInfo, boolean checkBanned, HttpServletRequest request) {
		return login(reader, extraInfo, checkBanned);
	}

	/**
	 * Behaves like login with check false: the password is checked, the card state is not.
	 */
	public boolean login(Reader reader, List<String> errors, String code) {
		return login(reader, errors, false);
	}

	/**
	 * 统一认证的登录: 调用方传 (读者, simpleAuthWS 的 WSDL 地址, validateStWS 的 WSDL 地址, 登录票据);
	 * 有票据时由认证服务核对票据, 否则核对读者证号和密码; 认证服务答 SUCCESS 即通过
	 */
	public boolean login(Reader reader, String userId, String passwd, String certifyNo) {
		// A blank card number ends the call before any remote request is built.
		if (reader == null || StringUtils.isBlank(reader.getRdid())) {
			return false;
		}
		String answer;
		try {
			// new URL throws on a malformed WSDL address; the catch below turns that into a failed
			// login.
			if (StringUtils.isNotBlank(certifyNo)) {
				answer = new ValidateStWS(new URL(passwd), new QName("http://hd.com/xsd", "validateStWS"))
						.getValidateStWSHttpSoap11Endpoint().validateSt(reader.getRdid(), certifyNo);
			} else {
				answer = new SimpleAuthWS(new URL(userId), new QName("http://hd.com/xsd", "simpleAuthWS"))
						.getSimpleAuthWSHttpSoap11Endpoint().commonSimpleAuth(reader.getRdid(), reader.getRdPasswd());
			}
		} catch (Exception e) {
			// Any failure, such as a bad URL, an unreachable service or a SOAP fault, is logged
			// and counts as a refused login.
			log.error("unified authentication of reader " + reader.getRdid() + " failed", e);
			return false;
		}
		log.info("unified authentication of reader {}: {}", reader.getRdid(), answer);
		// Uses contains, not equals, so a reply that wraps SUCCESS in other text still passes; a
		// null reply fails.
		return answer != null && answer.contains("SUCCESS");
	}

	/**
	 * Runs only the local password check with no card-state check, and supplies a throwaway list
	 * when extraInfo is null.
	 */
	public boolean login(Reader reader, String userId, String passwd, String certifyNo, String originAdd, List<String> extraInfo) {
		return login(reader, extraInfo == null ? new ArrayList<String>() : extraInfo, false);
	}

	/**
	 * Wraps the pair in a fresh Reader; messages go to a throwaway list, so only the boolean
	 * reaches the caller.
	 */
	public boolean validateLogin(String userId, String password) {
		Reader reader = new Reader();
		reader.setRdid(userId);
		reader.setRdPasswd(password);
		return login(reader, new ArrayList<String>(), false);
	}

	/** isStrict: 读者证须有效 */
	public boolean validateLogin(String userId, String password, boolean isStrict) {
		Reader reader = new Reader();
		reader.setRdid(userId);
		reader.setRdPasswd(password);
		return login(reader, new ArrayList<String>(), isStrict);
	}

	public boolean validateLoginByActionWeb(Reader reader, List<String> errors) {
		return login(reader, errors, false);
	}

	/** 调用方传 (证号, 读者输入的密码, 库中密码): 输入的密码与库中密码相符即通过 */
	public boolean check(String cardType, String cardId, String readerPassword) {
		// Wraps the stored password in a throwaway Reader so passwordMatches can apply its four
		// accepted forms; a null stored password fails there.
		if (cardId == null) {
			return false;
		}
		Reader stored = new Reader();
		stored.setRdPasswd(readerPassword);
		return passwordMatches(stored, cardId);
	}

	/**
	 * Strict variant: 1 only when the password matches and the card is valid, otherwise 0.
	 */
	public int readerHomeLogin(String rdid, String passwd) {
		return validateLogin(rdid, passwd, true) ? 1 : 0;
	}

	public boolean loginReader(Reader reader) {
		return readerDAO.loginReader(reader);
	}

	public void logoutReader(String token) {
		readerDAO.logoutReader(token);
	}

	private Reader findForLogin(Reader reader) {
		// A non-blank rdid field is treated as a login name and trimmed first; with none, the
		// whole reader object goes to readerDAO.getReader.
		if (StringUtils.isNotBlank(reader.getRdid())) {
			return readerDAO.getReaderByLoginid(reader.getRdid().trim());
		}
		return readerDAO.getReader(reader);
	}

	/** 库中密码可能是明文、MD5 或按 library_config 加密; 调用方也可能送来明文库中密码的 MD5 (微信绑定) */
	private boolean passwordMatches(Reader stored, String given) {
		// The given value may itself be null; the MD5 and encryption forms then decide, and a null
		// stored password always fails.
		String pwd = stored.getRdPasswd();
		if (pwd == null) {
			return false;
		}
		// Tried in order: exact equality; stored equals the MD5 hex of the given value, ignoring
		// case; stored equals the configured encryption of the given value; or the given value
		// equals the MD5 hex of the stored one. For example, a stored plain "123456" accepts both
		// "123456" and md5Hex("123456").
		return pwd.equals(given) || pwd.equalsIgnoreCase(DigestUtils.md5Hex(given))
				|| pwd.equals(IsRdInfoEncryptUtil.isPasswordEncrypted(given)) || DigestUtils.md5Hex(pwd).equalsIgnoreCase(given);
	}

	// ---------------- 读者信息 ----------------

	public Reader getReaderByRdid(String rdid) {
		return readerDAO.getReaderByRdid(rdid);
	}

	public Reader getReaderByRdCertify(String rdCertify) {
		return readerDAO.getReaderByCertify(rdCertify);
	}

	public Reader getReaderByRdCertify(String rdCertify, String rdtype) {
		Reader reader = readerDAO.getReaderByCertify(rdCertify);
		// A null rdtype accepts any type; otherwise the reader is returned only when its stored
		// type equals rdtype exactly.
		return reader != null && (rdtype == null || rdtype.equals(reader.getRdType())) ? reader : null;
	}

	public Reader getReader(Reader reader) {
		return readerDAO.getReader(reader);
	}

	public List<Map<String, Object>> getReaderInfoByCertify(String certify) {
		return readerDAO.getReaderInfoByCertify(certify);
	}

	public List<Map<String, Object>> getReaderInfoByRdid(String rdid) {
		return readerDAO.getReaderInfoByRdid(rdid);
	}

	public InputStream getPic(String rdid) {
		return readerDAO.getPic(rdid);
	}

	public Reader getReaderByColumnName(String colName, String value) {
		return readerDAO.getReaderByColumnName(colName, value);
	}

	public Reader getTmpReaderByRdid(String rdid) {
		return readerDAO.getTmpReaderByRdid(rdid);
	}

	public List<Reader> getReaderListByRdids(List<String> rdids) {
		return readerDAO.getReaderListByRdids(rdids);
	}

	public List<Reader> getReaders(boolean foroverdue, Paginator paginator) {
		return readerDAO.getReaders(foroverdue, paginator);
	}

	public List<Reader> getReaders(boolean foroverdue, Paginator paginator, Date enddate) {
		return readerDAO.getReaders(foroverdue, paginator, enddate);
	}

	public List<Reader> getReaders(boolean foroverdue, Paginator paginator, Date enddate, String readerType) {
		List<Reader> result = new ArrayList<Reader>();
		// The type filter runs in memory after the DAO has applied the paginator, so a page can
		// hold fewer rows than requested; a null readerType keeps them all.
		for (Reader r : readerDAO.getReaders(foroverdue, paginator, enddate)) {
			if (readerType == null || readerType.equals(r.getRdType())) {
				result.add(r);
			}
		}
		return result;
	}

	public List<Reader> getReadersByRdCertify(String cardNo, List<String> rdids) {
		List<Reader> result = new ArrayList<Reader>();
		for (Reader r : readerDAO.getValidReadersByRdCertify(cardNo)) {
			// A null or empty rdids list keeps every valid reader for the certificate number;
			// otherwise only the listed card numbers are kept.
			if (rdids == null || rdids.isEmpty() || rdids.contains(r.getRdid())) {
				result.add(r);
			}
		}
		return result;
	}

	public List<Reader> getValidReadersByRdCertify(String cardNo) {
		return readerDAO.getValidReadersByRdCertify(cardNo);
	}

	public List<Reader> getReaderByRdCertifyAndRdcfstateAndIsOverdue(String rdCertify, String rdcfState, Boolean isOverdue) {
		return readerDAO.getReaderByRdCertifyAndRdcfstateAndIsOverdue(rdCertify, rdcfState, isOverdue);
	}

	public List<Reader> getReaderValidate2FS() {
		return readerDAO.getReaderValidate2FS();
	}

	public List<Reader> getRdidByCertifyAndNameGetInfo(String certify, String rdname) {
		return readerDAO.getRdidByCertifyAndNameGetInfo(certify, rdname);
	}

	public List<String> getRdidByCertifyAndName(String certify, String rdname) {
		return readerDAO.getRdidByCertifyAndName(certify, rdname);
	}

	public List<String> getRdidByCertify(String certify) {
		return readerDAO.getRdidByCertify(certify);
	}

	public String getRdLibByRdid(String rdid) {
		// Null when no reader has this card number.
		Reader reader = readerDAO.getReaderByRdid(rdid);
		return reader == null ? null : reader.getRdLib();
	}

	public Reader globalReaderDeal(Reader reader) {
		return reader;
	}

	/** 调用方传 (证到期前的天数, 读者类型, 证状态, 读者证号): 行含 RDID, RDNAME, RDTYPE(类型名), RDENDDATE */
	public List<Map<String, Object>> getReadersAndTypeInfo(List newbooks, List<String> rdtypes, List rdlibs, String libcode) {
		return readerMapper.getReadersAndTypeInfo(newbooks, rdtypes, rdlibs, libcode);
	}

	// ---------------- 开户、修改 ----------------

	public boolean addReader(Reader reader, int pay, InputStream photoStream) {
		return readerDAO.addReader(reader, pay, photoStream);
	}

	public boolean updateReader(Reader reader, List<String> errors) {
		// errors may be null; a message is added only on failure.
		boolean updated = readerDAO.updateReader(reader);
		if (!updated && errors != null) {
			errors.add("更新读者信息失败");
		}
		return updated;
	}

	public boolean updateReader4MySpace(Reader reader, List<String> errors) {
		boolean updated = readerDAO.updateReader(reader);
		// Unlike updateReader, adds a message on success as well, so the page has text to show
		// either way.
		if (errors != null) {
			errors.add(updated ? "读者信息修改成功" : "读者信息修改失败");
		}
		return updated;
	}

	public boolean addReaderForTemp(Reader reader) {
		return readerDAO.addReaderForTemp(reader);
	}

	public boolean addReaderForTemp(Reader reader, InputStream pic, InputStream signPic) {
		return readerDAO.addReaderForTemp(reader, pic, signPic);
	}

	public boolean isReaderCanEditInfo(String rdid, String rdtype) {
		// Looks up the reader's library to fetch that library's forbidden types, then tests the
		// rdtype argument rather than the stored type; an unknown rdid gives false.
		Reader reader = readerDAO.getReaderByRdid(rdid);
		if (reader == null) {
			return false;
		}
		return !readerDAO.getForbiddenEditRdtype(reader.getRdLib()).contains(rdtype);
	}

	public List<String> getRdSortList(String accol) {
		return readerDAO.getRdSortList(accol);
	}

	public boolean updateReaderEndDate(String rdid, Date toDate) {
		return readerDAO.updateReaderEndDate(rdid, toDate);
	}

	/** 证有效期顺延 period 天 */
	public boolean delayEndDate(Reader currentReader, int period, int amendOverduePeriod) {
		Reader reader = readerDAO.getReaderByRdid(currentReader.getRdid());
		// A missing reader or a missing end date means there is nothing to extend.
		if (reader == null || reader.getEndDate() == null) {
			return false;
		}
		// Adds period days to the stored end date, not to today: 31 January plus 30 gives 2 March
		// in a non-leap year.
		Calendar c = Calendar.getInstance();
		c.setTime(reader.getEndDate());
		c.add(Calendar.DATE, period);
		return readerDAO.updateReaderEndDate(reader.getRdid(), c.getTime());
	}

	public boolean updateClass(String readerId, String classType) {
		return readerDAO.updateClass(readerId, classType);
	}

	public boolean updateReaderStatusOfGFT(String rdid) {
		return readerDAO.updateReaderStatusOfGFT(rdid);
	}

	/** 证升级订单已付(state 01)时在读者证服务(yingfushenUrl)上改证类型, 成功后订单记为已办结(state 1) */
	public boolean syncUpdateCType(AlipayRegisterOrder order) {
		// The order is looked up by both card number and order id.
		AlipayRegisterOrder o = monitorDAO.getUpdatCardTypeOrder(order.getRdid(), order.getId());
		if (o == null || StringUtils.isBlank(o.getNewRdType())) {
			return false;
		}
		// State 1 means the change is already done, so a repeat call succeeds without a second
		// remote change; any state other than 1 or 01 is refused.
		if ("1".equals(o.getState())) {
			return true;
		}
		if (!"01".equals(o.getState())) {
			return false;
		}
		// Each value sits in a CDATA section; deposit defaults to "0" and remark to the empty
		// string, and createUser is the same registrar option that registerZJ uses.
		String respCode = postCardService("updateCType", "<newCardTypeCode><![CDATA[" + o.getNewRdType() + "]]></newCardTypeCode>"
				+ "<cardNo><![CDATA[" + o.getRdid() + "]]></cardNo><createUser><![CDATA[" + systemOptionService.getOptionValue("alipayRegman")
				+ "]]></createUser><deposit><![CDATA[" + StringUtils.defaultString(o.getDeposit(), "0") + "]]></deposit><remark><![CDATA["
				+ StringUtils.defaultString(o.getRemark()) + "]]></remark><payType><![CDATA[2]]></payType>");
		// The order is marked done only when the service answers respCode 200; any other code, or
		// null from a failed post, returns false and leaves the order at 01, so a later call runs
		// the change again.
		return "200".equals(respCode) && readerDAO.insertOrupdateAplipayCir(o.getTrade_no(), o.getId(), o.getGmt_payment(),
				o.getBuyer_email(), "1", o.getName(), o.getCertify(), o.getDeposit(), o.getRemark(), o.getRdid(), o.getNewRdType());
	}

	/** 向读者证服务(系统选项 yingfushenUrl)的 op 提交 arg0, 答复的 respCode */
	private String postCardService(String op, String arg0) {
		// Builds a SOAP 1.1 envelope whose body element is named after op; arg0 is inserted as raw
		// XML, which is why callers wrap their values in CDATA.
		String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservice.readercard.quarevia.com.cn/\">"
				+ "<soapenv:Header/><soapenv:Body><web:" + op + "><arg0>" + arg0 + "</arg0></web:" + op + "></soapenv:Body></soapenv:Envelope>";
		// The POST target is the option URL followed by /op/arg0.
		PostMethod method = new PostMethod(systemOptionService.getOptionValue("yingfushenUrl") + "/" + op + "/arg0");
		try {
			method.setRequestEntity(new StringRequestEntity(soap, "application/xml", "utf-8"));
			// Only HTTP 200 reads the body; other statuses and exceptions fall through to null.
			// respCode is cut out by text search, so null also comes back when the tag is missing.
			if (new HttpClient().executeMethod(method) == 200) {
				String answer = new String(method.getResponseBody(), StandardCharsets.UTF_8);
				return StringUtils.substringBetween(answer, "<respCode>", "</respCode>");
			}
		} catch (Exception e) {
			log.error("card service " + op + " error", e);
		} finally {
			// Released in finally so the connection is returned even when execution or reading the
			// body fails.
			method.releaseConnection();
		}
		return null;
	}

	public boolean isAutocreateRdid(String rdid) {
		return readerDAO.isAutocreateRdid(rdid);
	}

	public String getAutocreateRdid(String temppwd) {
		return readerDAO.getAutocreateRdid(temppwd);
	}

	public String getAutocreateRdid(Reader rd, ArrayList<String> errors) {
		// Generates the number from the reader's library code; errors may be null, and a message
		// is added only when no number could be made.
		String rdid = readerDAO.getAutocreateRdid(rd.getRdLib());
		if (rdid == null && errors != null) {
			errors.add("无法生成读者证号");
		}
		return rdid;
	}

	public boolean isExistReader(String rdid) {
		return readerDAO.isExistReader(rdid);
	}

	public boolean isExistReader(String name, String certify) {
		return readerDAO.isExistReader(name, certify);
	}

	public boolean isExistCertifyReader(String certifyNum) {
		return readerDAO.isExistCertifyReader(certifyNum);
	}

	public boolean isExistReaderByCertify(String certifyNum) {
		return readerDAO.isExistReaderByCertify(certifyNum);
	}

	public boolean matchReaderInfo(String certify, String name, boolean isStrict, String rdid) {
		return readerDAO.matchReaderInfo(certify, name, isStrict, rdid);
	}

	public List<Map<String, Object>> getCheckState(String rdid) {
		return readerDAO.getCheckState(rdid);
	}

	public List<Map<String, Object>> getCheckState(Map<String, Object> map) {
		return readerDAO.getCheckState(map);
	}

	public Integer getTotalReaderCountByYear(String toDateBegin, String libcode) {
		return readerDAO.getTotalReaderCountByYear(toDateBegin, libcode);
	}

	public Integer getPassedReaderCountByYear(String toDateBegin, String libcode) {
		return readerDAO.getPassedReaderCountByYear(toDateBegin, libcode);
	}

	public Date getReaderFreeszeTime(String rdid) {
		return readerDAO.getReaderFreeszeTime(rdid);
	}

	public boolean isEncrypted() {
		return readerDAO.isEncrypted();
	}

	// ---------------- 密码 ----------------

	/** 修改密码: passwd 为原密码, pinyin 为新密码 */
	public boolean updateReaderPasswd(String rdid, String passwd, String pinyin, List<String> errors) {
		// Both failure messages go to errors, which must therefore be non-null; the old password
		// is checked in the same four forms as at login.
		Reader stored = readerDAO.getReaderByRdid(rdid);
		if (stored == null || passwd == null || !passwordMatches(stored, passwd)) {
			errors.add("原密码错误");
			return false;
		}
		// A blank new password is refused only after the old one has matched.
		if (StringUtils.isBlank(pinyin)) {
			errors.add("新密码不能为空");
			return false;
		}
		// pinyin goes to updatePassword unchanged; resetPassword, by contrast, passes its value
		// through IsRdInfoEncryptUtil first.
		boolean updated = readerDAO.updatePassword(rdid, pinyin);
		// A message is added on both outcomes so the page always has text to show.
		errors.add(updated ? "密码修改成功" : "密码修改失败");
		return updated;
	}

	public boolean updatePassword(String rdid, String passwordMd5) {
		return readerDAO.updatePassword(rdid, passwordMd5);
	}

	public Map<String, Object> pwdUpdate(String rdid, String oldValue, String newValue) throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		Reader stored = readerDAO.getReaderByRdid(rdid);
		// Short-circuit order matters: the update runs only after the reader exists and the old
		// value matches; any false step gives success false.
		boolean updated = stored != null && oldValue != null && passwordMatches(stored, oldValue) && readerDAO.updatePassword(rdid, newValue);
		result.put("success", updated);
		return result;
	}

	public String resetPassword(String rdid, String passwd) {
		// Answers with the text "1" or "0"; the password passes through IsRdInfoEncryptUtil before
		// it is stored.
		return readerDAO.resetPassword(rdid, IsRdInfoEncryptUtil.isPasswordEncrypted(passwd)) ? "1" : "0";
	}

	public boolean resetPassword(String rdid, String answer1, String answer2, String passwd, List<String> errors) {
		// Both security answers must match before the reset; only this failure adds a message.
		if (!readerDAO.isAnswersMatch(rdid, answer1, answer2)) {
			errors.add("安全问题答案不正确");
			return false;
		}
		return readerDAO.resetPassword(rdid, IsRdInfoEncryptUtil.isPasswordEncrypted(passwd));
	}

	public boolean addReaderQuestionAndPassword(String rdid, String question1, String answer1, String question2, String answer2, String passwd) {
		return readerDAO.addQuestionAndPasswd(rdid, IsRdInfoEncryptUtil.isPasswordEncrypted(passwd), question1, answer1, question2, answer2);
	}

	public boolean isReaderHaveQuestionSet(String rdid) {
		return readerDAO.isReaderHaveQuestionSet(rdid);
	}

	public Map<String, String> getReaderQuestionsMap(String rdid) {
		return readerDAO.getReaderQuestionsMap(rdid);
	}

	/** 找回密码需要邮件服务; 这里只核对读者存在 */
	public boolean retrievePassword(String certify, List<String> errors) {
		// certify may hold either a card number or a certificate number; the DAO resolves both.
		Reader reader = readerDAO.getReaderByRdidOrCertify(certify);
		if (reader == null) {
			errors.add("读者不存在");
			return false;
		}
		return retrievePassword(reader, errors);
	}

	/** 把读者密码寄到读者的邮箱 (reader 的邮箱, 未填时用库中的) */
	public boolean retrievePassword(Reader reader, List<String> errors) {
		Map<String, Object> passwdAndEmail;
		try {
			// A DataAccessException from the lookup is reported as an unknown reader, not passed
			// up.
			passwdAndEmail = readerDAO.retrievePasswordMapById(reader.getRdid());
		} catch (DataAccessException e) {
			errors.add("读者不存在");
			return false;
		}
		// An email already set on the passed reader wins over the stored rdemail, so a caller can
		// send the mail to a newly entered address.
		String email = StringUtils.isNotBlank(reader.getRdEmail()) ? reader.getRdEmail() : (String) passwdAndEmail.get("rdemail");
		if (StringUtils.isBlank(email)) {
			errors.add("读者未登记电子邮箱");
			return false;
		}
		String content = "您的读者证号：" + reader.getRdid() + "，密码：" + passwdAndEmail.get("rdpasswd");
		// The subject and content are fixed here; the SMTP settings come from smtpServerDAO on
		// every call.
		if (!MailUtils.sendToRd2FS(email, content, "图书馆读者密码找回", smtpServerDAO.getSmtpServer())) {
			errors.add("邮件发送失败");
			return false;
		}
		return true;
	}

	/** 密码强度: 至少 6 位, 不是证号, 不是证件号后几位, 不全是同一字符 */
	public boolean passwordStrengthCheck(String userId, String rdid, String name) {
		// registerReaderOfGT passes the password as userId and the certificate number as name.
		// Trimming comes first, so "  abcdef  " counts as six characters.
		String pwd = StringUtils.trimToEmpty(userId);
		if (pwd.length() < 6 || pwd.equals(rdid)) {
			return false;
		}
		// A password equal to the tail of name is refused; for example "123456" fails against a
		// name ending in 123456. A null name skips this test.
		if (name != null && name.endsWith(pwd)) {
			return false;
		}
		// Requires at least two distinct characters, so "aaaaaa" fails while "aaaaab" passes.
		return pwd.chars().distinct().count() > 1;
	}

	// ---------------- 挂失、借阅权限 ----------------

	public boolean reportLoss(Reader reader, List<String> errors) {
		boolean allowed;
		try {
			// A DataAccessException while reading the library setting counts as not allowed
			// instead of failing the request.
			allowed = readerDAO.isAllowReportLoss(reader);
		} catch (DataAccessException e) {
			allowed = false;
		}
		if (!allowed) {
			errors.add("本馆不允许网上挂失");
			return false;
		}
		// Only state 1 may report a loss; every other state stops here with a message.
		if (readerDAO.getReaderCurrentState(reader.getRdid()) != 1) {
			errors.add("读者证状态不正常, 不能挂失");
			return false;
		}
		return readerDAO.reportLoss(reader);
	}

	public double getPrepay(String readerId) {
		return readerDAO.getPrepay(readerId);
	}

	public List<ReaderPrivilege> getReaderPrivilege(Reader reader, boolean isNotOwnPrivilege, Paginator paginator, String searchString, String order) {
		// The DAO is always called with false and null as its last two arguments.
		return readerDAO.getReaderPrivilege(reader, isNotOwnPrivilege, paginator, false, null);
	}

	public Integer getReaderPrivilegeCount(Reader reader, String rdidOrPlaceCode, String rdidOrPlaceCode2) {
		return readerDAO.getReaderPrivilegeCount(reader, false, null);
	}

	public LoanRule getLoanRule(String rdtype) {
		return readerDAO.getLoanRule(rdtype);
	}

	public PRcType getPRcType(String rdtype) {
		return readerDAO.getPRcType(rdtype);
	}

	public List<PRcType> getPRcTypeList() {
		return readerDAO.getPRcTypeList();
	}

	public List<Map<String, Object>> loanableCirtype(String rdid, String rdtype) {
		return readerDAO.loanableCirtype(rdid, rdtype);
	}

	public int executeDebits(String rdid, Double price, String libcode) {
		return readerDAO.executeDebits(rdid, price, libcode);
	}

	// ---------------- 通知 ----------------

	public boolean setReceiveMobileNotifies(String rdid, boolean isNoticeAction) {
		return readerDAO.setReceiveMobileNotifies(rdid, isNoticeAction);
	}

	public boolean getReceiveMobileNotifies(String rdid) {
		return readerDAO.getReceiveMobileNotifies(rdid);
	}

	public List<Map<String, String>> getReceiveMessageNotifies(Reader reader) {
		return readerDAO.getReceiveMessageNotifies(reader);
	}

	public List<Map<String, String>> getReceiveMessageNotifies() {
		return readerDAO.getReceiveMessageNotifies();
	}

	public String setReceiveMessageNotifies(Reader reader, String register, String value) {
		return readerDAO.setReceiveMessageNotifies(reader, register, value);
	}

	public void openReceiveMessageNotifies(Reader reader) {
		// Opening message notices sets the same mobile-notification flag that
		// setReceiveMobileNotifies writes, keyed by the reader's card number.
		readerDAO.setReceiveMobileNotifies(reader.getRdid(), true);
	}

	public boolean checkedReceiveMessageNotifies(Reader reader) {
		return readerDAO.getReceiveMobileNotifies(reader.getRdid());
	}

	public List<PublicNotice> getNoticeByRdid(Paginator paginator, String currentRdid) {
		return new ArrayList<PublicNotice>();
	}

	// ---------------- 读者卡 / 子证 ----------------

	public String isExistReaderCardid(String cardid, boolean isReader) {
		return readerDAO.isExistReaderCardid(cardid, isReader);
	}

	public boolean addReaderCard(String cardid, int cardtype, String rdid) {
		return readerDAO.addReaderCard(rdid, cardtype, cardid);
	}

	public boolean updateReaderCard(String cardid, int cardtype, String rdid) {
		return readerDAO.updateReaderCard(rdid, cardtype, cardid);
	}

	public boolean ifExistReaderCard(String cardid, int cardtype) {
		return readerDAO.ifExistReaderCard(cardid, cardtype);
	}

	public boolean deleteReaderCard(String cardid) {
		return readerDAO.deleteReaderCard(cardid);
	}

	public String getCardidByRdid(String rdid) {
		return readerDAO.getCardidByRdid(rdid);
	}

	public boolean isChildCard(String cardid) {
		return readerDAO.isChildCard(cardid);
	}

	public String getRdidByCardid(String certifyNum) {
		return readerDAO.getRdidByCardid(certifyNum);
	}

	public boolean updateCardState(String rdid, int state) {
		return readerDAO.updateCardState(rdid, state);
	}

	public List<ReaderCardInfo> getCardsByRdidAndCardtype(String rdid, String cardtype) {
		// An absent mapper yields an empty list rather than null, so callers can iterate without a
		// check.
		return readerCardInfoMapper == null ? new ArrayList<ReaderCardInfo>() : readerCardInfoMapper.selectByRdidAndCardtype(rdid, cardtype);
	}

	public List<ReaderCardInfo> getCardsByRdid(String rdid) {
		return readerCardInfoMapper == null ? new ArrayList<ReaderCardInfo>() : readerCardInfoMapper.selectByRdid(rdid);
	}

	public void getReaderInfoByReaderHome(PrintWriter ps, String rdid, String passwd) throws Exception {
		// Uses the non-strict login, so an invalid card still gets its card list. A failed login
		// writes {"result":0}; a success writes result 1 and the cards, serialised by fastjson.
		if (!validateLogin(rdid, passwd)) {
			ps.print("{\"result\":0}");
			return;
		}
		JSONObject json = new JSONObject();
		json.put("result", 1);
		json.put("cards", getCardsByRdid(rdid));
		ps.print(json.toJSONString());
	}

	public String getrdidByTradeNo(String out_trade_no) {
		return readerDAO.getrdidByTradeNo(out_trade_no);
	}

	public boolean updateReaderCardForIcsLogin(String rdid, String out_trade_no, String trade_no, String total_fee) {
		return readerDAO.updateReaderCardForIcsLogin(rdid, out_trade_no, trade_no, total_fee);
	}

	/** 校园卡余额、消费记录需要一卡通服务; 未配置时无数据 */
	public String getEcardBalance(String rdid) {
		return null;
	}

	public List<Map<String, String>> getEcardCirFin(String readerId, String begindate, String enddate, Integer length) {
		return new ArrayList<Map<String, String>>();
	}

	public String getRdidQRCode(String rdid) {
		// MD5 of the card number joined with today's yyyyMMdd date, so the code stays the same for
		// one calendar day in the server's time zone; a null card number gives null.
		return rdid == null ? null : DigestUtils.md5Hex(rdid + "_" + new java.text.SimpleDateFormat("yyyyMMdd").format(new Date()));
	}

	public Map<String, Object> getDynamicQrcode(String userId) {
		// A dashless UUID of 32 hex characters; each call replaces the reader's earlier code, so
		// only the latest one verifies.
		String code = UUID.randomUUID().toString().replace("-", "");
		dynamicQrcodes.put(userId, new Object[] {code, System.currentTimeMillis()});
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("rdid", userId);
		result.put("qrcode", code);
		return result;
	}

	/** 动态码 60 秒内有效 */
	public Map<String, Object> verifyDynamicQrcode(String userId, String dynamicQrcode) {
		Object[] entry = dynamicQrcodes.get(userId);
		// Fails when no code was issued, the code differs, or 60000 ms have passed: a code issued
		// at time t passes at t+59999 and fails at t+60000.
		boolean ok = entry != null && entry[0].equals(dynamicQrcode) && System.currentTimeMillis() - (Long) entry[1] < 60000;
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("success", ok);
		return result;
	}

	// ---------------- 绑定 ----------------

	public String getReaderFzAuthCode(String userId) {
		return readerDAO.getReaderFzAuthCode(userId);
	}

	public String getRDBindingCount(String rdid) {
		return readerDAO.getRDBindingCount(rdid);
	}

	public boolean addRDBindingCount(String rdid, String thirdId) {
		return readerDAO.addRDBindingCount(rdid, thirdId);
	}

	public boolean deleteRDBindingCount(String rdid) {
		return readerDAO.deleteRDBindingCount(rdid);
	}

	/** 办证或认证后把读者(证号或证件号 userId)绑定到当前会话, 返回给读者看的消息 */
	public String bindingReader(HttpSession session, String userId, String authCode) {
		// userId may be a card number or a certificate number.
		Reader reader = readerDAO.getReaderByRdidOrCertify(userId);
		if (reader == null) {
			return "绑定失败, 未找到读者";
		}
		// The whole reader object goes into the session under "reader"; a null session still
		// reports success.
		if (session != null) {
			session.setAttribute("reader", reader);
		}
		return "绑定成功";
	}

	// ---------------- 积分 ----------------

	public boolean updateRdScore(Reader reader, String rdid, int score, String wlibcode) {
		return readerDAO.updateRdScore(reader, rdid, score, wlibcode);
	}

	/** 管理端 (isAdmin) 以第一个参数为读者证号, 读者自己看时用 rdid */
	public List<Score> getIntegralLog(String integralname, boolean isAdmin, Paginator paginator, String rdid, String libcode) {
		// Admin views key the log by integralname; paging is turned on exactly when a paginator is
		// supplied.
		return readerDAO.getIntegralLog(isAdmin ? integralname : rdid, paginator != null, paginator);
	}

	/** 发表书评后按读者所在馆的积分规则 (p_integral.date_share_score) 加分 */
	public Map<String, Object> increaseScore(String rdid) {
		Reader reader = readerDAO.getReaderByRdid(rdid);
		// An unknown card number adds no score but still returns the result map, with score null.
		if (reader != null) {
			PIntegral integral = integralRule(reader);
			addScore(reader, "bookReview", integral == null ? null : integral.getDateShareScore(), "发表书评");
		}
		return scoreResult(rdid);
	}

	/** 续借成功后按读者所在馆的积分规则 (p_integral.renew_scores) 加分 */
	public Map<String, Object> increaseScoreForRenewBook(Holding holding, Reader reader) {
		PIntegral integral = integralRule(reader);
		// The holding's barcode goes into the log content, so each renewal award can be traced to
		// a copy.
		addScore(reader, "30003", integral == null ? null : integral.getRenewScores(), "续借图书," + holding.getBarcode());
		return scoreResult(reader.getRdid());
	}

	private PIntegral integralRule(Reader reader) {
		// The rule row is chosen by the reader's library; the extra rownum = 1 condition keeps the
		// query to a single row for selectOne.
		return integralMapper.selectOne(new QueryWrapper<PIntegral>().eq("libcode", reader.getRdLib()).eq("rownum", 1));
	}

	private void addScore(Reader reader, String logtype, Long score, String content) {
		// Null, zero or negative rule values add nothing, so a library with no rule row awards no
		// points.
		if (score != null && score > 0) {
			readerDAO.updateRdScore(reader, logtype, score.intValue(), content);
		}
	}

	/** 调用方传 (证号, 密码): 密码相符时 validate 为 true 并给出 rdscore, 否则给出 message */
	public Map<String, Object> getCurScore(String rdid, String address) {
		Map<String, Object> result = new HashMap<String, Object>();
		Reader reader = readerDAO.getReaderByRdid(rdid);
		// The password is matched the same four ways as at login; a null stored score is reported
		// as 0.
		boolean valid = reader != null && address != null && passwordMatches(reader, address);
		result.put("validate", valid);
		if (valid) {
			result.put("rdscore", reader.getRdScore() == null ? 0 : reader.getRdScore());
		} else {
			result.put("message", "读者证号或密码错误");
		}
		return result;
	}

	/** 调用方传 (证号, 密码): 积分记录在 logs; 密码不符时给出 state 和 message */
	public Map<String, Object> getReaderScoreList(String readerId, String startDate) {
		Map<String, Object> result = new HashMap<String, Object>();
		Reader reader = readerDAO.getReaderByRdid(readerId);
		// The password arrives in startDate here; on success the full log is read without paging.
		if (reader == null || startDate == null || !passwordMatches(reader, startDate)) {
			result.put("state", 0);
			result.put("message", "读者证号或密码错误");
			return result;
		}
		result.put("logs", readerDAO.getIntegralLog(readerId, false, null));
		return result;
	}

	public Integer getREaderSumScore(String rdid) {
		Reader reader = readerDAO.getReaderByRdid(rdid);
		return reader == null ? null : reader.getRdScore();
	}

	public int getZmScore(String userId, int scorebase) {
		return 0;
	}

	private Map<String, Object> scoreResult(String rdid) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("rdid", rdid);
		// Re-reads the reader, so the score returned already includes any points just added.
		result.put("score", getREaderSumScore(rdid));
		return result;
	}

	// ---------------- 活动、培训、抽奖 (活动平台数据) ----------------

	public List<Action> actionList(Paginator paginator, String type) {
		return new ArrayList<Action>();
	}

	public Action actionDetail(String actionId) {
		// Non-numeric ids and a missing actionDAO both give null before Long.valueOf runs.
		return actionDAO == null || !StringUtils.isNumeric(actionId) ? null : actionDAO.getAction(Long.valueOf(actionId));
	}

	public List<Action> listReaderEticket(Reader reader) {
		return new ArrayList<Action>();
	}

	public Action queryReaderEticketById(Reader reader, String id) {
		// Looks up the ticket by its action id alone.
		return actionDetail(id);
	}

	public Map<String, String> focusClick(Reader reader, String actionId) {
		return notAvailable();
	}

	public boolean checkAction(Reader currentReader, String actionId) {
		return false;
	}

	public boolean focusCheck(Reader reader, String actionId) {
		return false;
	}

	public Map<String, String> focusRemove(Reader reader, String id) {
		return notAvailable();
	}

	public Object signUp(Reader reader, String actionId, String name, String phone, String maill, String company, String othername) {
		return notAvailable();
	}

	public List<Action> getReaderActions(Reader reader, String state, Paginator paginator) {
		return new ArrayList<Action>();
	}

	public List<Action> getReaderFocus(Reader reader, Paginator paginator) {
		return new ArrayList<Action>();
	}

	public Map<String, String> cancelAction(Reader reader, String actionId) {
		return notAvailable();
	}

	public List<Action> trainList(Paginator paginator, String state, String filtrateType) {
		return new ArrayList<Action>();
	}

	public List<Project> listProjectName(String libcode) {
		return new ArrayList<Project>();
	}

	public Action trainDetail(String actionId) {
		return actionDetail(actionId);
	}

	public Object trainSignUp(Reader reader, String id) {
		return notAvailable();
	}

	public List<Action> listReaderCourses(Reader reader, String state, Paginator paginator) {
		return new ArrayList<Action>();
	}

	public Map<String, String> cancelTrains(Reader reader, String id) {
		return notAvailable();
	}

	public boolean checkTrain(Reader reader, String id) {
		return false;
	}

	public List<Map<String, String>> listCourseArrange(String actionId) {
		return new ArrayList<Map<String, String>>();
	}

	public List<Action> listNewPrizeAction(Reader reader, Paginator paginator) {
		return new ArrayList<Action>();
	}

	public List<Action> listPrizeReaders(Reader reader, Paginator paginator) {
		return new ArrayList<Action>();
	}

	public Map<String, String> drawPrize(Reader reader, String actionId) {
		return notAvailable();
	}

	/**
	 * Shared reply of the activity methods; success is the string "false", not a boolean.
	 */
	private Map<String, String> notAvailable() {
		Map<String, String> result = new HashMap<String, String>();
		result.put("success", "false");
		result.put("msg", "活动服务未配置");
		return result;
	}

	// ---------------- 第三方认证/注册 (远程服务未配置时拒绝) ----------------

	/** 支付宝服务窗办证(付押金)的支付通知: 已付(state 01)时按订单的临时读者办证, 其它状态只记下; 证升级订单只记下状态 */
	public boolean addReaderForZJ(String tradeNo, String outTradeNo, String gmtPayment, String buyerEmail, String state, boolean isEcard) {
		// An order that was already registered returns true at once, so repeated payment notices
		// have no further effect.
		if (readerDAO.isSucRegisterByTradeNo(outTradeNo)) {
			return true;
		}
		Reader tmp = readerDAO.getTmpReaderByRradNo(outTradeNo);
		// With no temporary reader under this order, it is treated as a card-upgrade order, and
		// its state is recorded using the order's own name, certificate number and new type.
		if (tmp == null) {
			AlipayRegisterOrder o = monitorDAO.getUpdatCardTypeOrder(null, outTradeNo);
			return o != null && readerDAO.insertOrupdateAplipayCir(tradeNo, outTradeNo, gmtPayment, buyerEmail, state, o.getName(),
					o.getCertify(), o.getDeposit(), o.getRemark(), o.getRdid(), o.getNewRdType());
		}
		// Fills in a card number when the temporary reader has none yet, so the order record
		// carries one.
		if (StringUtils.isBlank(tmp.getRdid())) {
			tmp.setRdid(readerDAO.getRdidByTmpReader(tmp));
		}
		String remark = isEcard ? "支付宝服务窗办电子证" : "支付宝服务窗办证";
		// Any state other than 01 only records the notice; no account is opened.
		if (!"01".equals(state)) {
			return readerDAO.insertOrupdateAplipayCir(tradeNo, outTradeNo, gmtPayment, buyerEmail, state, tmp.getRdName(),
					tmp.getRdCertify(), String.valueOf(tmp.getRdDeposit()), remark, tmp.getRdid(), null);
		}
		// The deposit recorded is the one held on the temporary reader.
		return registerZJ(tmp, tradeNo, gmtPayment, buyerEmail, tmp.getRdDeposit(), remark, new ArrayList<String>());
	}

	/** 芝麻信用免押金办证(sid 为芝麻信用授权的会话号): 按订单的临时读者办证, 押金 0 */
	public boolean addReaderForZJNoPay(String outTradeNo, List<String> errors, String sid) {
		// Same repeat guard as addReaderForZJ.
		if (readerDAO.isSucRegisterByTradeNo(outTradeNo)) {
			return true;
		}
		Reader tmp = readerDAO.getTmpReaderByRradNo(outTradeNo);
		if (tmp == null) {
			errors.add("办证申请不存在");
			return false;
		}
		return registerZJ(tmp, "", "", "", 0d, "芝麻信用免押金办证 " + sid, errors);
	}

	/** 临时读者转为读者(个人用户 21), 订单记为已办结(state 1); 失败时订单记为已付未办结(01) */
	private boolean registerZJ(Reader tmp, String tradeNo, String gmtPayment, String buyerEmail, Double deposit, String remark, List<String> errors) {
		// Uses the same card-number fallback as addReaderForZJ, for callers that pass a temporary
		// reader without one.
		String rdid = StringUtils.isBlank(tmp.getRdid()) ? readerDAO.getRdidByTmpReader(tmp) : tmp.getRdid();
		Reader reader = new Reader();
		reader.setRdid(rdid);
		reader.setRdName(tmp.getRdName());
		reader.setRdCertify(tmp.getRdCertify());
		reader.setRdLoginId(tmp.getRdLoginId());
		// The login id doubles as the phone number.
		reader.setRdPhone(tmp.getRdLoginId());
		reader.setRdPasswd(tmp.getRdPasswd());
		reader.setRdLib(tmp.getRdLib());
		// Reader type 21 and the registrar option are fixed for this flow; the deposit is the
		// amount paid, or 0 on the free path.
		reader.setRdType("21");
		reader.setRdDeposit(deposit);
		reader.setRegman(systemOptionService.getOptionValue("alipayRegman"));
		boolean added;
		try {
			// A RuntimeException from addReader is caught so the order record below is still
			// written.
			added = readerDAO.addReader(reader, 12, null);
		} catch (RuntimeException e) {
			log.error("alipay register " + rdid + " error", e);
			added = false;
		}
		// The order is written on both outcomes: state 1 when the account was opened, 01 when
		// payment arrived but opening failed.
		readerDAO.insertOrupdateAplipayCir(tradeNo, tmp.getTradeNo(), gmtPayment, buyerEmail, added ? "1" : "01", tmp.getRdName(),
				tmp.getRdCertify(), String.valueOf(deposit), remark, rdid, null);
		if (!added) {
			errors.add("办证失败");
		}
		return added;
	}

	public boolean controllerDoor(String mac, Reader reader, List<String> errors) {
		errors.add("门禁服务未配置");
		return false;
	}

	public boolean checkInfo(Reader reader, Map<String, String> parameter, HttpSession session) {
		return false;
	}

	/** 读者证服务(yingfushenUrl 的 reader 端口)按姓名、证件号查读者 */
	public ReqSearchUserInfo getYfSUserInfoByFullNme(String fullname, String voucherNo) {
		// With no URL configured there is no lookup and the result is null.
		String url = systemOptionService.getOptionValue("yingfushenUrl");
		if (StringUtils.isBlank(url)) {
			return null;
		}
		try {
			// The reader endpoint is derived from the card URL by swapping /card for /reader and
			// adding ?wsdl; replace changes every occurrence of /card.
			return new IReaderServiceService(new URL(url.replace("/card", "/reader") + "?wsdl")).getIReaderServicePort()
					.getUserInfoByFullNme(fullname, voucherNo);
		} catch (Exception e) {
			// Any remote or URL failure is logged and gives null.
			log.error("getUserInfoByFullNme error", e);
			return null;
		}
	}

	/**
	 * 接口办证: 调用方传 (读者, 来访 IP, 来源标记, 校验开关); 打开 ("1") 的校验为年龄/成年 (isAllowAgeGreater18 为 "0" 时也不收成年人)、
	 * 身份证已绑定、密码强度; 通过后以自动生成的证号开户. 返回 success, code, msg 和 rdid
	 */
	public Map<String, Object> registerReaderOfGT(Reader reader, String libcode, String passwd, Map<String, Object> parameter) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("success", false);
		// A blank certificate becomes null; both it and the name are required before any other
		// check.
		String certify = StringUtils.trimToNull(reader.getRdCertify());
		if (certify == null || StringUtils.isBlank(reader.getRdName())) {
			return gtResult(result, 400, "身份证号和姓名不能为空");
		}
		// The age is computed once; a negative value counts as a malformed certificate only when
		// the age switch is on.
		int age = GetAge.getAge(certify);
		if (switchedOn(parameter, "isValidationAgeLimit") && age < 0) {
			return gtResult(result, 400, "身份证号格式有误");
		}
		// Adults are refused either by the adult switch or when isAllowAgeGreater18 is "0". The
		// test is age > 18, so age 18 passes and 19 is refused; a negative age also passes this
		// test.
		if ((switchedOn(parameter, "isValidationAdultLimit") || "0".equals(String.valueOf(parameter.get("isAllowAgeGreater18"))))
				&& age > 18) {
			return gtResult(result, 400, "年龄超出办证范围");
		}
		// A certificate already bound to a card gives code 499, with that card number in rdid.
		if (switchedOn(parameter, "isValidationBindingLimit")) {
			String bound = readerDAO.getRDBindingCount(certify);
			if (StringUtils.isNotBlank(bound)) {
				result.put("rdid", bound);
				return gtResult(result, 499, "当前身份证号已经存在绑定读者证");
			}
		}
		// This check has no switch: an existing reader for the certificate always gives 409, with
		// the first matching card number.
		List<String> existing = readerDAO.getRdidByCertify(certify);
		if (existing != null && !existing.isEmpty()) {
			result.put("rdid", existing.get(0));
			return gtResult(result, 409, "该身份证号已办理读者证");
		}
		// Calls the strength check with null as the card number and the certificate number as the
		// tail to compare.
		if (switchedOn(parameter, "isValidationPasswdLimit") && !passwordStrengthCheck(reader.getRdPasswd(), null, certify)) {
			return gtResult(result, 400, "密码强度不够");
		}
		// A blank type falls back to the onlineRdType option.
		if (StringUtils.isBlank(reader.getRdType())) {
			reader.setRdType(systemOptionService.getOptionValue("onlineRdType"));
		}
		String rdid = readerDAO.getAutocreateRdid(reader.getRdLib());
		if (StringUtils.isBlank(rdid)) {
			return gtResult(result, 500, "无法生成读者证号");
		}
		reader.setRdid(rdid);
		// The libcode and passwd parameters hold the visitor IP and the source tag, stored as host
		// IP and referer.
		reader.setRdHostIp(libcode);
		reader.setReferer(passwd);
		// The validity period comes from onlineRdIndate; a missing or non-numeric option gives 0.
		int indate = NumberUtils.toInt(systemOptionService.getOptionValue("onlineRdIndate"), 0);
		if (!readerDAO.addReader(reader, indate, null)) {
			return gtResult(result, 500, "办证失败");
		}
		result.put("success", true);
		result.put("rdid", rdid);
		return gtResult(result, 200, "办证成功");
	}

	private static boolean switchedOn(Map<String, Object> parameter, String name) {
		// String.valueOf turns null into "null", so only the value 1, as a string or a number,
		// switches a check on; a null map leaves every check off.
		return parameter != null && "1".equals(String.valueOf(parameter.get(name)));
	}

	private static Map<String, Object> gtResult(Map<String, Object> result, int code, String msg) {
		// Writes into the caller's map and returns it, so keys such as rdid that were set earlier
		// stay in the reply.
		result.put("code", code);
		result.put("msg", msg);
		return result;
	}

	public Map<String, Object> fetchAuthToken() throws Exception {
		return new HashMap<String, Object>();
	}

	public Map<String, Object> readerAuthority(String token, String rdcode) throws Exception {
		return new HashMap<String, Object>();
	}

	public JSONObject userValidate(String token) {
		return new JSONObject();
	}

	public Map<String, Object> readerUpdate(Reader reader) throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		// Reports only the DAO's boolean, under success.
		result.put("success", readerDAO.updateReader(reader));
		return result;
	}

	public Map<String, Object> readerAuthorityForTJUniversity(Map<String, String> params) {
		return new HashMap<String, Object>();
	}

	public Map<String, Object> getLyshLdapUser(String rdcode, String passwd) throws NamingException {
		return Collections.emptyMap();
	}
}
