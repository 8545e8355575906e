package com.bravetor.opac.dao;

import com.bravetor.opac.domain.LoanRule;
import com.bravetor.opac.domain.PRcType;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ReaderPrivilege;
import com.bravetor.opac.domain.Score;

import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Reader accounts, looked up by card number (rdid), certificate number, login ID or register name.
 * Covers temporary-table registration, passwords and security questions, sub-cards, notifications
 * and statistics.
 */
public interface ReaderDAO {
	//根据证号或证件号查询用户信息
	Reader getReaderByRdidOrCertify(String rdidOrCertify);
	//验证该证号和登录名是否正确
	boolean validateRdidAndLoginid(String rdidOrCertify, String loginid);
	//验证证件号、电话是否匹配
	boolean validateCertifyAndPhone(String certify, String phone);
	//根据证号查询读者
	Reader getReaderByRdid(String rdid);
	/**
	 * Lookup by register name. The other single-reader lookups go by card number, certificate
	 * number, login ID or an arbitrary column.
	 */
	Reader getReaderByRegisterName(String registerName);
	//根据RDID更新用户信息
	boolean updateReader(Reader reader);
	//将已采集的信息添加到临时表
	boolean addReaderForTemp(Reader reader);
	//将已采集的信息添加到临时表
	boolean addReaderForTemp(Reader reader, InputStream pic, InputStream sign);
	//修改时，根据证号查询数据库中记录
	Reader getReader(Reader reader);
	/**
	 * 根据证件号得到用户的所有证信息
	 * @param certify
	 * @return
	 */
	List<Map<String,Object>> getReaderInfoByCertify(String certify);
	/**
	 * Card-number counterpart of getReaderInfoByCertify. Rows come back as column-keyed maps
	 * rather than Reader objects.
	 */
	List<Map<String,Object>> getReaderInfoByRdid(String rdid);
	//从数据库取得用户头像
	InputStream getPic(String rdid);
	//用户是否借阅了某条码
	boolean isReaderLoanTheBook(String rdid, String barcode);
	/**
	 * Password-recovery data as a map. The argument may be a card number or a certificate number,
	 * as in getReaderByRdidOrCertify.
	 */
	Map<String, Object> retrievePasswordMapById(String rdidOrCertify);
	/**
	 * 根据rdsort得到rdtype列表
	 */
	List<String> getRdSortList(String rdsort);
	/**
	 * 根据rdsort取得不能编辑的所有rdtype
	 */
	List<String> getForbiddenEditRdtype(String rdsort);
	
	/**
	 * Total loan price allowed for this reader under the given reader type.
	 * getReaderTotalBarcodePrice gives the price of the items the reader currently has.
	 */
	double getCanLoanTotalPrice(String rdid, String rdtype);
	//查询读者所借图书条码总价格
	double getReaderTotalBarcodePrice(String rdid);
	//读者是否可借
	boolean isReaderCanLoan(Reader reader);
	//读者是否允许挂失
	boolean isAllowReportLoss(Reader reader);
	//取读者状态
	int getReaderCurrentState(String rdid);
	//读者挂失
	boolean reportLoss(Reader reader);
	//读者类型集合
	Map<String, String> getReaderTypeMapWithCache();
	//用户预存款，(预)付款
	double getPrepay(String rdid);
	/**
	 * <p>查询读者的借阅情况
	 * @deprecated
	 * @param reader 读者
	 * @param isHistory 是否历史库数据
	 * @param paginator 分页
	 * @param isOpen 是否为开架
	 * @param sysLibcode 图书馆代码
	 * @return 借阅情况
	 */
	@Deprecated
	List<ReaderPrivilege> getReaderPrivilege(Reader reader, boolean isHistory, Paginator paginator, boolean isOpen, String sysLibcode);
	/**
	 * 取得读者类型对应的借阅规则
	 * @param rdtype 读者类型
	 * @return 借阅规则
	 */
	LoanRule getLoanRule(String rdtype);
	/**
	 * 取得读者类型对应的借阅规则
	 * @param rdtype 读者类型
	 * @return 借阅规则
	 */
	PRcType getPRcType(String rdtype);
	//取PRcType信息的List集合
	List<PRcType> getPRcTypeList();
	//验证证件号、姓名，或电话是否匹配上
	boolean matchReaderInfo(String certify, String name, boolean hasPhone, String phone);
	//读者是否有安全问题
	boolean isReaderHaveQuestionSet(String rdid);
	//添加读者密码问题和安全问题
	boolean addQuestionAndPasswd(String rdid, String expword, String q1, String a1, String q2,
			String a2);
	//判断输入的答案是否匹配
	boolean isAnswersMatch(String rdid, String checkAnswer1, String checkAnswer2);
	//重置密码
	boolean resetPassword(String rdid, String password);
	//找回密码时，根据rdid取得读者的安全问题
	Map<String, String> getReaderQuestionsMap(String rdid);
	//读者证是否正常
	boolean isReaderCardValid(String rdid);
	//读者证是否处于可用期
	boolean isReaderCardInUsablePeriod(String rdid);
	//本地开卡
	boolean addReader(Reader reader, int certifyType, InputStream pic);
	//证件号是否已存在
	boolean isExistCertifyReader(String certify);
	//证号是否已在临时表中存在
	boolean isExistTmpReader(String rdid);
	//证号是否处于审核中
	boolean isAuditingReader(String rdid);
	//更新指定读者的证有效期
	boolean updateReaderEndDate(String rdid, Date date);
	//是否自动生成证号
	boolean isAutocreateRdid(String sysLibcode);
	//证号是否存在
	boolean isExistReader(String rdid);
	
	/** 证号和登陆名是否存在，true-存在，false-不存在*/
	boolean isExistReader(String rdid, String loginid);
	//根据证件号是否存在读者
	boolean isExistReaderByCertify(String certify);
	//获取一个可以用的证号
	String getAutocreateRdid(String serial);
	/**
	 * Returns a single Reader, although getReaderInfoByCertify and getRdidByCertify return lists
	 * for one certificate. Use those when every card matters.
	 */
	Reader getReaderByCertify(String certify);
	/**
	 * Takes both the card number and the certificate number, unlike the single-key lookups above.
	 */
	Reader getReaderByRdCertify(String rdid, String certify);
	//修改密码
	boolean updatePassword(String rdid, String newPwd);
	//根据列名和该字段的值获取读者信息
	Reader getReaderByColumnName(String columnName, String columnValue);
	//根据loginid返回Reader对象
	Reader getReaderByLoginid(String loginid);
	//用于OPAC用户首页的信息显示
	List<Map<String, Object>> getCheckState(String rdid);
	/**
	 *  取得用户状态，借阅数，预约数等信息
	 * @param params 
	 * 		rdid 用户证号
	 * 		startdate 开始时间
	 * 		enddate 结束时间
	 * 		libcode 馆代码
	 * @return
	 */
	List<Map<String, Object>> getCheckState(Map<String, Object> params);
	//取得用户状态，借阅数，预约数等信息(总馆)
	List<Map<String, Object>> getCheckStateByBravetor3(Map<String, Object> params);
	/**
	 * Writes the card state as an int. getReaderByRdCertifyAndRdcfstateAndIsOverdue takes
	 * rdcfstate as a String instead.
	 */
	boolean updateReaderRdcfstate(String rdid, int rdcfstate);
	//读者接收通知消息
	boolean setReceiveMobileNotifies(String rdid, boolean receiveNotifies);
	//读者是否接收通知消息
	boolean getReceiveMobileNotifies(String rdid);
	/**
	 * 读者证缴费处理
	 * @param rdid 读者证号
	 * @param expense 费用
	 * @param operator 操作员
	 * @return 缴费结果
	 */
	int executeDebits(String rdid,Double expense,String operator);
	/**
	 * 将reader登陆信息保存到数据库，验证登陆信息正确时返回true;
	 * add some login information for cookie keep login;
	 */
	boolean loginReader(Reader reader);
	//读者登出
	void logoutReader(String rdid);
	//读者修改信息
	boolean updateReader4MySpace(Reader reader);
	//查询得到某年度总的办理用户证数
	Integer getTotalReaderCountByYear(String stateyear,String endyear);
	//查询得到某年度新增的办理用户证数
	Integer getPassedReaderCountByYear(String stateyear,String endyear);
	/**
	 * <p>获取读者借阅总数</p>
	 * @param reader 读者
	 * @param isHistory 是否历史库
	 * @param sysLibcode 图书馆代码
	 * @return 借阅数
	 */
	Integer getReaderPrivilegeCount(Reader reader, boolean isHistory, String sysLibcode);
	//根据证号列表获取读者列表
	List<Reader> getReaderListByRdids(List<String> rdids);
	//判断读者子证号是否存在
	String isExistReaderCardid(String cardid,boolean isReserve);
	/**
	 * Adds a sub-card under a card number. cardid is the sub-card number later passed to
	 * getRdidByCardid, updateCardState and deleteReaderCard.
	 */
	boolean addReaderCard(String rdid,int cardtype,String cardid);
	//读者未取预约书数
	int notGetResBookNum(String rdid);
	//将用户的修改次数加1
	@Deprecated
	boolean increaseTimes(String rdid);
	//读者接收手机短信设置
	List<Map<String, String>> getReceiveMessageNotifies(Reader reader);
	//读者设置是否接受手机短信，传入主键，type标识哪个字段
	String setReceiveMessageNotifies(Reader reader,String id,String type);
	//获取读者信息
	List<Reader> getReaders(boolean title_submit,Paginator paginator);
	//根据最后登录日期获取读者信息
	@Deprecated
	List<Reader> getReaders(boolean title_submit,Paginator paginator,Date lastLoginDate);
	//更新读者积分
	boolean updateRdScore(Reader reader, String id, int score, String remark);
	/**
	 * Deprecated paged score log. orderWord chooses the ordering.
	 */
	@Deprecated
	List<Score> getIntegralLog(String orderWord, boolean title_submit, Paginator paginator);
	
	/**
	 * 修改读者子证状态
	 * @param rdid 读者证
	 * @param state 目标状态
	 * @param cardid 子证号
	 * @return 是否修改成功
	 */
	boolean updateReaderCard(String rdid,int state,String cardid);
	//判断读者子证是否存在
	boolean ifExistReaderCard(String cardid,int state);
	//注销读者子证
	boolean deleteReaderCard(String cardid);
	//根据rdid获取cardid
	String getCardidByRdid(String rdid);
	//判断读者证下是否有子证号
	boolean isChildCard(String rdid);
	//通过订单编号查询用户信息
	Reader getTmpReaderByRradNo(String tradeNo);
	//支付宝交易号是否已经成功注册过
	boolean isSucRegisterByTradeNo(String tradeNo);
	//保存/更新支付宝注册用户
	boolean insertOrupdateAplipayCir(String rdid, String name, String certify,
			String loginid, String mail, String address, String postcode,
			String tradeNo, String cost, String state, String note);
	//取得临时表读者证号
	String getRdidByTmpReader(Reader reader);
	//通过流水号获取证号
	String getrdidByTradeNo(String tradeNo);
	//更新ICS登录的cardid loginid passwd
	boolean updateReaderCardForIcsLogin(String cardid, String rdid, String loginid,String passwd);
	//读者接收手机短信设置
	List<Map<String, String>> getReceiveMessageNotifies();
	/**
	 * Reads from the temporary registration table, not the main reader table, as
	 * getTmpReaderByRradNo does by trade number.
	 */
	Reader getTmpReaderByRdid(String rdid);
	//根据cardid获取rdid
	String getRdidByCardid(String cardid);
	//更新子证state
	boolean updateCardState(String cardid, int state);
	
	/**
	 * Returns a list because one certificate number can map to more than one card number. This
	 * form also narrows by name.
	 */
	List<String> getRdidByCertifyAndName(String certify, String name);
	/**
	 * Certificate-only form of the lookup above.
	 */
	List<String> getRdidByCertify(String certify);
	//查询读者冻结时间
	Date getReaderFreeszeTime(String rdid);
	//根据年月查询读者总数和新增的读者数
	Map<String,Long> getReaderCount(String year, String month);
	
	/**
	 * Same year and month keys as getReaderCount. It also filters by rdsort, layer and rdinfo, and
	 * returns Object values so content can travel with the counts.
	 */
	Map<String,Object> getReaderCountAndContent(String year, String month, String rdsort, String layer, String rdinfo);
	//根据年月查询读者借阅量	
	Map<String,Long> getReaderAndLoanCount(String year, String month);
	//根据年月统计图书分类数量
	Map<String, Object> getBookClassCount(String year, String month);
	//将分类从oldclassno更新到newclassno
	boolean updateClass(String oldclassno, String newclassno);
	/**
	 * 证件号是否加密
	 * @return boolean
	 */
	boolean isEncrypted();
	/**
	 * Returns the encryption settings as a map, where isEncrypted answers only yes or no.
	 */
	Map<String,Object> isRdInfoEncrypt();
	
	// -----------跨库借阅-----------
	public List<Map<String, Object>> loanableCirtype(String rdid, String libcode);

	// 验证登录名
	boolean validateLoginid(String loginid);

	/**
	 * Returns the FzAuthCode value stored for the card number.
	 */
	String getReaderFzAuthCode(String rdid);

	/**
	 * The binding count comes back as a String, not a number.
	 */
	String getRDBindingCount(String certify);

	/**
	 * Binding is recorded per openid and certificate.
	 */
	boolean addRDBindingCount(String openid, String certify);

	/**
	 * Removal is keyed by openid alone, so the certificate is not needed to undo a binding.
	 */
	boolean deleteRDBindingCount(String openid);

	/**
	 * List form of the certificate lookup that keeps only valid readers.
	 */
	List<Reader> getValidReadersByRdCertify(String certify);

	/**
	 * isOverdue is a boxed Boolean, so a caller can pass null.
	 */
	List<Reader> getReaderByRdCertifyAndRdcfstateAndIsOverdue(String certify,String rdcfstate, Boolean isOverdue);

	/**
	 * Takes no filter argument and returns a list of readers.
	 */
	List<Reader> getReaderValidate2FS();
	// 更新读者状态
	boolean updateReaderStatusOfGFT(String rdid);
	//根据证件号和姓名查询读者信息
	List<Reader> getRdidByCertifyAndNameGetInfo(String name,String certify);
}
