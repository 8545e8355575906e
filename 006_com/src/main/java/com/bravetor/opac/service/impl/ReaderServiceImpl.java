package com.bravetor.opac.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.encrypt.IsRdInfoEncryptUtil;
import com.bravetor.opac.dao.ActionDAO;
import com.bravetor.opac.dao.MonitorDAO;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.Action;
import com.bravetor.opac.domain.AlipayRegisterOrder;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.LoanRule;
import com.bravetor.opac.domain.PRcType;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Project;
import com.bravetor.opac.domain.PublicNotice;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ReaderCardInfo;
import com.bravetor.opac.domain.ReaderPrivilege;
import com.bravetor.opac.domain.Score;
import com.bravetor.opac.mapper.ReaderCardInfoMapper;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.sx.yfs.IReaderServiceService;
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

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.lang3.StringUtils;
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

	@Autowired
	private ReaderDAO readerDAO;

	@Autowired
	private SystemOptionService systemOptionService;

	@Autowired(required = false)
	private ActionDAO actionDAO;

	@Autowired(required = false)
	private ReaderCardInfoMapper readerCardInfoMapper;

	@Autowired(required = false)
	private MonitorDAO monitorDAO;

	/** 动态二维码: 读者证号 -> {码, 生成时间} */
	private final Map<String, Object[]> dynamicQrcodes = new java.util.concurrent.ConcurrentHashMap<>();

	// ---------------- 登录 ----------------

	/** 按证号(或系统选项允许的登录名/证件号/手机号/工作证号)找到读者并比对密码; check 为 true 时还要求读者证有效 */
	public boolean login(Reader reader, List<String> errors, boolean check) {
		if (reader == null || reader.getRdPasswd() == null) {
			return false;
		}
		Reader stored = findForLogin(reader);
		if (stored == null || !passwordMatches(stored, reader.getRdPasswd())) {
			return false;
		}
		if (check && !readerDAO.isReaderCardValid(stored.getRdid())) {
			errors.add("读者证状态不正常");
			return false;
		}
		reader.setRdid(stored.getRdid());
		return true;
	}

	public boolean login(Reader reader, List<String> extraInfo, boolean checkBanned, HttpServletRequest request) {
		return login(reader, extraInfo, checkBanned);
	}

	public boolean login(Reader reader, List<String> errors, String code) {
		return login(reader, errors, false);
	}

	/** 统一认证的登录 (userId/passwd 指认证服务地址时读者仍以本地密码认证) */
	public boolean login(Reader reader, String userId, String passwd, String certifyNo) {
		return login(reader, new ArrayList<String>(), false);
	}

	public boolean login(Reader reader, String userId, String passwd, String certifyNo, String originAdd, List<String> extraInfo) {
		return login(reader, extraInfo == null ? new ArrayList<String>() : extraInfo, false);
	}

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
		if (cardId == null) {
			return false;
		}
		Reader stored = new Reader();
		stored.setRdPasswd(readerPassword);
		return passwordMatches(stored, cardId);
	}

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
		if (StringUtils.isNotBlank(reader.getRdid())) {
			return readerDAO.getReaderByLoginid(reader.getRdid().trim());
		}
		return readerDAO.getReader(reader);
	}

	/** 库中密码可能是明文、MD5 或按 library_config 加密 */
	private boolean passwordMatches(Reader stored, String given) {
		String pwd = stored.getRdPasswd();
		if (pwd == null) {
			return false;
		}
		return pwd.equals(given) || pwd.equalsIgnoreCase(DigestUtils.md5Hex(given))
				|| pwd.equals(IsRdInfoEncryptUtil.isPasswordEncrypted(given));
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
		Reader reader = readerDAO.getReaderByRdid(rdid);
		return reader == null ? null : reader.getRdLib();
	}

	public Reader globalReaderDeal(Reader reader) {
		return reader;
	}

	public List<Map<String, Object>> getReadersAndTypeInfo(List newbooks, List<String> rdtypes, List rdlibs, String libcode) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (PRcType type : readerDAO.getPRcTypeList()) {
			if (rdtypes == null || rdtypes.contains(type.getReaderType())) {
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("rctype", type);
				result.add(row);
			}
		}
		return result;
	}

	// ---------------- 开户、修改 ----------------

	public boolean addReader(Reader reader, int pay, InputStream photoStream) {
		return readerDAO.addReader(reader, pay, photoStream);
	}

	public boolean updateReader(Reader reader, List<String> errors) {
		boolean flag = readerDAO.updateReader(reader);
		if (!flag && errors != null) {
			errors.add("更新读者信息失败");
		}
		return flag;
	}

	public boolean updateReader4MySpace(Reader reader, List<String> errors) {
		boolean flag = readerDAO.updateReader(reader);
		if (errors != null) {
			errors.add(flag ? "读者信息修改成功" : "读者信息修改失败");
		}
		return flag;
	}

	public boolean addReaderForTemp(Reader reader) {
		return readerDAO.addReaderForTemp(reader);
	}

	public boolean addReaderForTemp(Reader reader, InputStream pic, InputStream signPic) {
		return readerDAO.addReaderForTemp(reader, pic, signPic);
	}

	public boolean isReaderCanEditInfo(String rdid, String rdtype) {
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
		if (reader == null || reader.getEndDate() == null) {
			return false;
		}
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
		AlipayRegisterOrder o = monitorDAO.getUpdatCardTypeOrder(order.getRdid(), order.getId());
		if (o == null || StringUtils.isBlank(o.getNewRdType())) {
			return false;
		}
		if ("1".equals(o.getState())) {
			return true;
		}
		if (!"01".equals(o.getState())) {
			return false;
		}
		String respCode = postCardService("updateCType", "<newCardTypeCode><![CDATA[" + o.getNewRdType() + "]]></newCardTypeCode>"
				+ "<cardNo><![CDATA[" + o.getRdid() + "]]></cardNo><createUser><![CDATA[" + systemOptionService.getOptionValue("alipayRegman")
				+ "]]></createUser><deposit><![CDATA[" + StringUtils.defaultString(o.getDeposit(), "0") + "]]></deposit><remark><![CDATA["
				+ StringUtils.defaultString(o.getRemark()) + "]]></remark><payType><![CDATA[2]]></payType>");
		return "200".equals(respCode) && readerDAO.insertOrupdateAplipayCir(o.getTrade_no(), o.getId(), o.getGmt_payment(),
				o.getBuyer_email(), "1", o.getName(), o.getCertify(), o.getDeposit(), o.getRemark(), o.getRdid(), o.getNewRdType());
	}

	/** 向读者证服务(系统选项 yingfushenUrl)的 op 提交 arg0, 答复的 respCode */
	private String postCardService(String op, String arg0) {
		String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservice.readercard.quarevia.com.cn/\">"
				+ "<soapenv:Header/><soapenv:Body><web:" + op + "><arg0>" + arg0 + "</arg0></web:" + op + "></soapenv:Body></soapenv:Envelope>";
		PostMethod method = new PostMethod(systemOptionService.getOptionValue("yingfushenUrl") + "/" + op + "/arg0");
		try {
			method.setRequestEntity(new StringRequestEntity(soap, "application/xml", "utf-8"));
			if (new HttpClient().executeMethod(method) == 200) {
				String answer = new String(method.getResponseBody(), StandardCharsets.UTF_8);
				return StringUtils.substringBetween(answer, "<respCode>", "</respCode>");
			}
		} catch (Exception e) {
			log.error("card service " + op + " error", e);
		} finally {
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
		Reader stored = readerDAO.getReaderByRdid(rdid);
		if (stored == null || passwd == null || !passwordMatches(stored, passwd)) {
			errors.add("原密码错误");
			return false;
		}
		if (StringUtils.isBlank(pinyin)) {
			errors.add("新密码不能为空");
			return false;
		}
		boolean flag = readerDAO.updatePassword(rdid, pinyin);
		errors.add(flag ? "密码修改成功" : "密码修改失败");
		return flag;
	}

	public boolean updatePassword(String rdid, String passwordMd5) {
		return readerDAO.updatePassword(rdid, passwordMd5);
	}

	public Map<String, Object> pwdUpdate(String rdid, String oldValue, String newValue) throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		boolean flag = readerDAO.updatePassword(rdid, newValue);
		result.put("success", flag);
		return result;
	}

	public String resetPassword(String rdid, String passwd) {
		return readerDAO.resetPassword(rdid, IsRdInfoEncryptUtil.isPasswordEncrypted(passwd)) ? "1" : "0";
	}

	public boolean resetPassword(String rdid, String answer1, String answer2, String passwd, List<String> errors) {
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
		Reader reader = readerDAO.getReaderByRdidOrCertify(certify);
		if (reader == null) {
			errors.add("读者不存在");
			return false;
		}
		return retrievePassword(reader, errors);
	}

	public boolean retrievePassword(Reader reader, List<String> errors) {
		errors.add("未配置找回密码的邮件服务");
		return false;
	}

	/** 密码强度: 至少 6 位, 不是证号, 不是证件号后几位, 不全是同一字符 */
	public boolean passwordStrengthCheck(String userId, String rdid, String name) {
		String pwd = StringUtils.trimToEmpty(userId);
		if (pwd.length() < 6 || pwd.equals(rdid)) {
			return false;
		}
		if (name != null && name.endsWith(pwd)) {
			return false;
		}
		return pwd.chars().distinct().count() > 1;
	}

	// ---------------- 挂失、借阅权限 ----------------

	public boolean reportLoss(Reader reader, List<String> errors) {
		boolean allowed;
		try {
			allowed = readerDAO.isAllowReportLoss(reader);
		} catch (DataAccessException e) {
			allowed = false;
		}
		if (!allowed) {
			errors.add("本馆不允许网上挂失");
			return false;
		}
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
		return readerCardInfoMapper == null ? new ArrayList<ReaderCardInfo>() : readerCardInfoMapper.selectByRdidAndCardtype(rdid, cardtype);
	}

	public List<ReaderCardInfo> getCardsByRdid(String rdid) {
		return readerCardInfoMapper == null ? new ArrayList<ReaderCardInfo>() : readerCardInfoMapper.selectByRdid(rdid);
	}

	public void getReaderInfoByReaderHome(PrintWriter ps, String rdid, String passwd) throws Exception {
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
		return rdid == null ? null : DigestUtils.md5Hex(rdid + "_" + new java.text.SimpleDateFormat("yyyyMMdd").format(new Date()));
	}

	public Map<String, Object> getDynamicQrcode(String userId) {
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
		Reader reader = readerDAO.getReaderByRdidOrCertify(userId);
		if (reader == null) {
			return "绑定失败, 未找到读者";
		}
		if (session != null) {
			session.setAttribute("reader", reader);
		}
		return "绑定成功";
	}

	// ---------------- 积分 ----------------

	public boolean updateRdScore(Reader reader, String rdid, int score, String wlibcode) {
		return readerDAO.updateRdScore(reader, rdid, score, wlibcode);
	}

	public List<Score> getIntegralLog(String integralname, boolean isAdmin, Paginator paginator, String rdid, String libcode) {
		return readerDAO.getIntegralLog(rdid, paginator != null, paginator);
	}

	public Map<String, Object> increaseScore(String rdid) {
		return scoreResult(rdid);
	}

	public Map<String, Object> increaseScoreForRenewBook(Holding holding, Reader reader) {
		return scoreResult(reader.getRdid());
	}

	public Map<String, Object> getCurScore(String rdid, String address) {
		return scoreResult(rdid);
	}

	public Map<String, Object> getReaderScoreList(String readerId, String startDate) {
		Map<String, Object> result = scoreResult(readerId);
		result.put("list", readerDAO.getIntegralLog(readerId, false, null));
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
		result.put("score", getREaderSumScore(rdid));
		return result;
	}

	// ---------------- 活动、培训、抽奖 (活动平台数据) ----------------

	public List<Action> actionList(Paginator paginator, String type) {
		return new ArrayList<Action>();
	}

	public Action actionDetail(String actionId) {
		return actionDAO == null || !StringUtils.isNumeric(actionId) ? null : actionDAO.getAction(Long.valueOf(actionId));
	}

	public List<Action> listReaderEticket(Reader reader) {
		return new ArrayList<Action>();
	}

	public Action queryReaderEticketById(Reader reader, String id) {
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

	private Map<String, String> notAvailable() {
		Map<String, String> result = new HashMap<String, String>();
		result.put("success", "false");
		result.put("msg", "活动服务未配置");
		return result;
	}

	// ---------------- 第三方认证/注册 (远程服务未配置时拒绝) ----------------

	/** 支付宝服务窗办证(付押金)的支付通知: 已付(state 01)时按订单的临时读者办证, 其它状态只记下; 证升级订单只记下状态 */
	public boolean addReaderForZJ(String tradeNo, String outTradeNo, String gmtPayment, String buyerEmail, String state, boolean isEcard) {
		if (readerDAO.isSucRegisterByTradeNo(outTradeNo)) {
			return true;
		}
		Reader tmp = readerDAO.getTmpReaderByRradNo(outTradeNo);
		if (tmp == null) {
			AlipayRegisterOrder o = monitorDAO.getUpdatCardTypeOrder(null, outTradeNo);
			return o != null && readerDAO.insertOrupdateAplipayCir(tradeNo, outTradeNo, gmtPayment, buyerEmail, state, o.getName(),
					o.getCertify(), o.getDeposit(), o.getRemark(), o.getRdid(), o.getNewRdType());
		}
		if (StringUtils.isBlank(tmp.getRdid())) {
			tmp.setRdid(readerDAO.getRdidByTmpReader(tmp));
		}
		String remark = isEcard ? "支付宝服务窗办电子证" : "支付宝服务窗办证";
		if (!"01".equals(state)) {
			return readerDAO.insertOrupdateAplipayCir(tradeNo, outTradeNo, gmtPayment, buyerEmail, state, tmp.getRdName(),
					tmp.getRdCertify(), String.valueOf(tmp.getRdDeposit()), remark, tmp.getRdid(), null);
		}
		return registerZJ(tmp, tradeNo, gmtPayment, buyerEmail, tmp.getRdDeposit(), remark, new ArrayList<String>());
	}

	/** 芝麻信用免押金办证(sid 为芝麻信用授权的会话号): 按订单的临时读者办证, 押金 0 */
	public boolean addReaderForZJNoPay(String outTradeNo, List<String> errors, String sid) {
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
		String rdid = StringUtils.isBlank(tmp.getRdid()) ? readerDAO.getRdidByTmpReader(tmp) : tmp.getRdid();
		Reader reader = new Reader();
		reader.setRdid(rdid);
		reader.setRdName(tmp.getRdName());
		reader.setRdCertify(tmp.getRdCertify());
		reader.setRdLoginId(tmp.getRdLoginId());
		reader.setRdPhone(tmp.getRdLoginId());
		reader.setRdPasswd(tmp.getRdPasswd());
		reader.setRdLib(tmp.getRdLib());
		reader.setRdType("21");
		reader.setRdDeposit(deposit);
		reader.setRegman(systemOptionService.getOptionValue("alipayRegman"));
		boolean added;
		try {
			added = readerDAO.addReader(reader, 12, null);
		} catch (RuntimeException e) {
			log.error("alipay register " + rdid + " error", e);
			added = false;
		}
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
		String url = systemOptionService.getOptionValue("yingfushenUrl");
		if (StringUtils.isBlank(url)) {
			return null;
		}
		try {
			return new IReaderServiceService(new URL(url.replace("/card", "/reader") + "?wsdl")).getIReaderServicePort()
					.getUserInfoByFullNme(fullname, voucherNo);
		} catch (Exception e) {
			log.error("getUserInfoByFullNme error", e);
			return null;
		}
	}

	public Map<String, Object> registerReaderOfGT(Reader reader, String libcode, String passwd, Map<String, Object> parameter) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("success", false);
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
