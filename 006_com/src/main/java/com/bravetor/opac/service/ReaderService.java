package com.bravetor.opac.service;

import com.alibaba.fastjson.JSONObject;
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
import com.sx.yfs.ReqSearchUserInfo;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.jws.WebParam;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * OPAC 读者相关接口
 * 
 */
public interface ReaderService {
	/**
	 * Looks up a single reader by reader id. Lookups by certificate number follow; those can match
	 * more than one reader, as the list-returning variants further down show.
	 */
	public Reader getReaderByRdid(String rdid);
	
	public Reader getReaderByRdCertify(String rdCertify);

	/**
	 * Same lookup as the one-argument form, with the reader type as an extra argument.
	 */
	public Reader getReaderByRdCertify(String rdCertify, String rdtype);
	
	/**
	 * The photo is passed as an open InputStream rather than bytes. pay is an int, not a boolean.
	 */
	public boolean addReader(Reader reader, int pay, InputStream photoStream);
	
	/**
	 * Reports success as a boolean. Any messages go into the caller-supplied errors list, which
	 * the caller creates and reads afterwards.
	 */
	public boolean updateReader(Reader reader, List<String> errors);
	
	public boolean addReaderForTemp(Reader reader);
	
	public boolean addReaderForTemp(Reader reader, InputStream pic, InputStream signPic);
	
	/**
	 * Takes both the new password and a pinyin value in the same call, plus the caller's errors
	 * list.
	 */
	public boolean updateReaderPasswd(String rdid, String passwd, String pinyin, List<String> errors);

	/**
	 * One of several login overloads that differ only in their arguments. Changing one does not
	 * change the others.
	 */
	public boolean login(Reader reader, List<String> errors, boolean check);
	
	/**
	 * Credentials and certificate number are given separately from the Reader object passed in.
	 */
	public boolean login(Reader reader, String userId, String passwd,  String certifyNo);

	/**
	 * Widest login overload: adds an origin value and an extraInfo list to the credential form.
	 */
	public boolean login(Reader reader, String userId, String passwd, String certifyNo,
						 String originAdd, List<String> extraInfo);

	/**
	 * Takes a Reader and returns a Reader. The argument is not documented as being returned
	 * unchanged, so use the result.
	 */
	public Reader getReader(Reader reader);
	
	public List<Map<String, Object>> getReaderInfoByCertify(String certify);
	
	public List<Map<String, Object>> getReaderInfoByRdid(String rdid);
	
	public InputStream getPic(String rdid);
	
	/**
	 * Overloaded: by certificate string here, by Reader in the next method. Both share the
	 * errors-list convention.
	 */
	public boolean retrievePassword (String certify, List<String> errors);
	
	public boolean retrievePassword (Reader reader, List<String> errors);
	
	public List<String> getRdSortList(String accol);
	
	public boolean isReaderCanEditInfo(String rdid, String rdtype);
	
	public boolean reportLoss(Reader reader, List<String> errors);
	
	/**
     * 判断读者预借
     * @param readerId
     * @return
     */
    public double getPrepay(String readerId);
    
    /**
     * Paged query. searchString and order are plain strings passed straight through.
     */
    public List<ReaderPrivilege> getReaderPrivilege(Reader reader, boolean isNotOwnPrivilege, Paginator paginator, String searchString, String order);
    
    public LoanRule getLoanRule(String rdtype);
    
    public PRcType getPRcType(String rdtype);
    
    public Reader globalReaderDeal(Reader reader);
    
    public List<PRcType> getPRcTypeList();
    
    /**
     * isStrict and rdid tighten the match. Callers choose strictness per call.
     */
    public boolean matchReaderInfo(String certify, String name, boolean isStrict, String rdid);

    /**
     * 添加读者的问题及密码
     * @param rdid
     * @param question1
     * @param answer1
     * @param question2
     * @param answer2
     * @param passwd
     * @return
     */
    public boolean addReaderQuestionAndPassword(String rdid, String question1, String answer1, String question2, String answer2, String passwd);
    /**
     * 重置密码
     * @param rdid
     * @param answer1
     * @param answer2
     * @param passwd
     * @param errors
     * @return
     */
    public boolean resetPassword(String rdid, String answer1, String answer2, String passwd, List<String> errors);

    public boolean isReaderHaveQuestionSet(String rdid);

    public Map<String, String> getReaderQuestionsMap(String rdid);
    
	/**
	 * Overloaded: the two-argument form takes a type string, the three-argument form a certificate
	 * number and strictness flag.
	 */
	public boolean validateLogin(String userId, String type);
	
	public boolean validateLogin(String userId, String certifyNum, boolean isStrict);
	
	/**
	 * A separate method from isExistReaderByCertify below. They are not aliases, so their results
	 * may differ.
	 */
	public boolean isExistCertifyReader(String certifyNum);

	public boolean isExistReaderByCertify(String certifyNum);
	
	public boolean updateReaderEndDate(String rdid, Date toDate);

	/**
	 * 是否属于自动生成
	 * @param rdid
	 * @return
	 */
	public boolean isAutocreateRdid(String rdid);

	/**
	 * 获取自动生成
	 * @param temppwd
	 * @return
	 */
	public String getAutocreateRdid(String temppwd);
	
	/**
	 * 判断读者是否存在
	 * @param rdid
	 * @return
	 */
	public boolean isExistReader(String rdid);

	
	/**
	 * 依姓名，证件号，校验是否存在
	 * @param name
	 * @param certify
	 * @return
	 */
	public boolean isExistReader(String name, String certify);

	/**
	 * 非本馆读者证号生成
	 * @param rd
	 * @return
	 */
	public String getAutocreateRdid(Reader rd, ArrayList<String> errors);

	/**
	 * 非本馆读者更新密码
	 * @param rdid
	 * @param passwordMd5
	 */
	public boolean updatePassword(String rdid, String passwordMd5);

	/**
	 * 依列名获取读者信息
	 * @param colName
	 * @param value
	 * @return
	 */
	public Reader getReaderByColumnName(String colName, String value);

	/**
	 * Overloaded: by reader id, or by a free-form map of criteria.
	 */
	public List<Map<String, Object>> getCheckState(String rdid);

	public List<Map<String, Object>> getCheckState(Map<String, Object> map);

	/**
	 * 设置读者接收手机业务通知，用于催还或预约到书业务
	 * @param rdid
	 * @param isNoticeAction 是否开启接收读者手机业务通知
	 * @return
	 */
	public boolean setReceiveMobileNotifies(String rdid, boolean isNoticeAction);

	/**
	 * 获取读者是否接收手机业务通知
	 * @param rdid
	 * @return
	 */
	public boolean getReceiveMobileNotifies(String rdid);

	/**
	 * 修改读者扣款信息
	 * @param rdid
	 * @param price 扣款金额
	 * @param libcode
	 * @return
	 */
	public int executeDebits(String rdid, Double price, String libcode);

	/**
	 * 读者登录
	 * @param reader
	 * @return
	 */
	public boolean loginReader(Reader reader);

	/**
	 * 读者登出
	 * @param token
	 */
	public void logoutReader(String token);

	/**
	 * 更新读者信息,ids用
	 * @param reader
	 * @param errors
	 * @return
	 */
	public boolean updateReader4MySpace(Reader reader,  List<String> errors);

	/**
	 * 获取某年读者总数
	 * @param toDateBegin
	 * @param libcode
	 * @return
	 */
	public Integer getTotalReaderCountByYear(String toDateBegin, String libcode);

	/**
	 * 获取某年通过读者总数
	 * @param toDateBegin
	 * @param libcode
	 * @return
	 */
	public Integer getPassedReaderCountByYear(String toDateBegin, String libcode);

	/**
	 * 获取当前借阅数
	 * @param reader
	 * @param rdidOrPlaceCode
	 * @return
	 */
	public Integer getReaderPrivilegeCount(Reader reader, String rdidOrPlaceCode, String rdidOrPlaceCode2);

	/**
	 * 为同步接口提供接口，接收rdids，返回读者列表
	 * @param rdids
	 * @return
	 */
	public List<Reader> getReaderListByRdids(@WebParam(name = "rdids") List<String> rdids);

	/**
	 * isReader为true，则查询有读者的借书卡，false为借书卡
	 * @return 如果isReader=true为读者id，否则cardid
	 */
	public String isExistReaderCardid(String cardid, boolean isReader);

	/**
	 * 增加读者借书卡
	 * @param cardid
	 * @param cardtype
	 * @param rdid
	 * @return
	 */
	public boolean addReaderCard(String cardid, int cardtype, String rdid);

	/**
	 * 根据读者id与借书卡类型，查询对应类型读者借书卡信息
	 * @param rdid
	 * @param cardtype
	 * @return
	 */
	public List<ReaderCardInfo> getCardsByRdidAndCardtype(String rdid, String cardtype);

	/**
	 * 通过读者id，查询读者所以借书卡
	 * @param rdid
	 * @return
	 */
	public List<ReaderCardInfo> getCardsByRdid(String rdid);

	/**
	 * 读者之家登录
	 * @param rdid
	 * @param passwd
	 * @return
	 */
	public int readerHomeLogin(String rdid, String passwd);

	/**
	 * 通过读者id密码，查询所有借书卡信息
	 * @param ps
	 * @param rdid
	 * @param passwd
	 * @throws Exception
	 */
	public void getReaderInfoByReaderHome(PrintWriter ps, String rdid, String passwd)  throws Exception;

	/**
	 * 获取读者开启接收信息权限
	 * @param reader
	 * @return
	 */
	public List<Map<String,String>> getReceiveMessageNotifies(Reader reader);


	/**
	 * 修改读者开启接收信息权限
	 * @param reader
	 * @param register
	 * @param value
	 * @return
	 */
	public String setReceiveMessageNotifies(Reader reader, String register, String value);

	/**
	 * 依证件类型，读者id，密码获取读者存在
	 * @param cardType
	 * @param cardId
	 * @param readerPassword
	 * @return
	 */
	public boolean check(String cardType, String cardId, String readerPassword);

	/**
	 * 获取读者列表
	 * @param foroverdue
	 * @param paginator
	 * @return
	 */
	public List<Reader> getReaders(boolean foroverdue,
								   Paginator paginator);

	/**
	 * 获取过期读者列表
	 * @param foroverdue
	 * @param paginator
	 * @param enddate
	 * @return
	 */
	public List<Reader> getReaders(boolean foroverdue, Paginator paginator,
			Date enddate);

	/**
	 * 获取过期读者列表
	 * @param foroverdue
	 * @param paginator
	 * @param enddate
	 * @param readerType
	 * @return
	 */
	public List<Reader> getReaders(boolean foroverdue, Paginator paginator,
			Date enddate, String readerType);
	
	public List<Action> actionList(Paginator paginator, String type);
	
	public Action actionDetail(String actionId);

	/**
	 * Takes both a Reader and a separate rdid string, plus the score as a primitive int.
	 */
	public boolean updateRdScore(Reader reader, String rdid, int score, String wlibcode);
	
	public List<Score> getIntegralLog(String integralname,boolean isAdmin,Paginator paginator,String rdid,String libcode);

	/**
	 * 更新读者借书卡
	 * @param cardid
	 * @param cardtype
	 * @param rdid
	 * @return
	 */
	public boolean updateReaderCard(String cardid, int cardtype, String rdid);

	public boolean ifExistReaderCard(String cardid, int cardtype);

	/**
	 * Deletes by card id alone, unlike the add, update and exists calls, which also take cardtype.
	 */
	public boolean deleteReaderCard(String cardid);

	/**
	 * 通过读者id获取读者校园卡id
	 * @param rdid
	 * @return
	 */
	public String getCardidByRdid(String rdid);

	/**
	 * 通过读者id获取读者校园卡余额
	 * @param rdid
	 * @return
	 */
	public String getEcardBalance(String rdid);

	/**
	 * Dates are strings and length is a boxed Integer, so length can be null.
	 */
	public List<Map<String, String>> getEcardCirFin(String readerId,
			String begindate, String enddate, Integer length);

	/**
	 * 预约
	 * @param reader
	 * @return
	 */
	public List<Action> listReaderEticket(Reader reader);
	
	/**
	 * 已约
	 * @param reader, id
	 * @return
	 */
	public Action queryReaderEticketById(Reader reader, String id);

	public boolean isChildCard(String cardid);
	
	public Map<String, String> focusClick(Reader reader, String actionId);

	public boolean checkAction(Reader currentReader, String actionId);
	
	public boolean focusCheck(Reader reader, String actionId);

	/**
	 * 移除关注
	 * @param reader
	 * @param id
	 */
	public Map<String, String> focusRemove(Reader reader, String id);

	/**
	 * Returns Object, so callers must check the runtime type of the result.
	 */
	public Object signUp(Reader reader, String actionId, String name,
			String phone, String maill, String company, String othername);

	public List<Action> getReaderActions(Reader reader, String state, Paginator paginator);

	public List<Action> getReaderFocus(Reader reader, Paginator paginator);

	/**
	 * 取消
	 * @param reader
	 * @param actionId
	 */
	public Map<String, String> cancelAction(Reader reader, String actionId);

	public boolean validateLoginByActionWeb(Reader reader, List<String> errors);

	/**
	 * Login overload keyed by an extra code string alongside the errors list.
	 */
	public boolean login(Reader reader, List<String> errors, String code);

	public List<Action> trainList(Paginator paginator, String state,
			String filtrateType);

	/**
	 * 获取培训项目
	 * @param libcode
	 * @return
	 */
	public List<Project> listProjectName(String libcode);

	public Action trainDetail(String actionId);

	public Object trainSignUp(Reader reader, String id);

	public List<Action> listReaderCourses(Reader reader, String state, Paginator paginator);

	public Map<String, String> cancelTrains(Reader reader, String id);

	public boolean checkTrain(Reader reader, String id);

	public List<Map<String, String>> listCourseArrange(String actionId);

	/**
	 * 通过认证服务获取认证信息，若信息正确，则自动注册
	 * @param certify
	 * @param name
	 * @param readerPassword
	 * @return
	 */
	public boolean addReaderForZJ(String certify, String name,
			String readerPassword, String phone, String address, boolean isEcard);

	/**
	 * 自助开门
	 * @param mac
	 * @param reader
	 * @return
	 */
	public boolean controllerDoor(String mac, Reader reader,
			List<String> errors);

	/**
	 * 判断交易唯一码是否存在
	 * @param out_trade_no
	 * @return
	 */
	public String getrdidByTradeNo(String out_trade_no);
   
	/**
	 * 添加读者借书卡信息及绑定信息
	 * @param rdid
	 * @param out_trade_no 订单id
	 * @param trade_no 交易号
	 * @param total_fee 交易金额
	 * @return
	 */
	public boolean updateReaderCardForIcsLogin(String rdid, String out_trade_no,String trade_no, String total_fee);

	/**
	 * No-argument overload of getReceiveMessageNotifies. The Reader overload above returns the
	 * same list-of-maps shape.
	 */
	public List<Map<String, String>> getReceiveMessageNotifies();

	/**
	 * 通过读者主键查询数据库中的临时读者对象
	 * @param rdid(读者主键)
	 * @return
	 */
	public Reader getTmpReaderByRdid(String rdid);

	/**
	 * 获取中奖读者列表
	 * @param reader：请求读者
	 * @return
	 */
	public List<Action> listNewPrizeAction(Reader reader, Paginator paginator);

	public List<Action> listPrizeReaders(Reader reader, Paginator paginator);

	public Map<String, String> drawPrize(Reader reader, String actionId);

	/**
	 * 借书增加积分
	 * @param rdid
	 * @return
	 */
	public Map<String,Object> increaseScore(String rdid);

	/**
	 * 续借增加积分
	 * @param holding
	 * @param reader
	 */
	public Map<String, Object> increaseScoreForRenewBook(Holding holding,Reader reader);

	/**
	 * 获取读者积分
	 * @param rdid
	 */
	public Map<String, Object> getCurScore(String rdid, String address);

	/**
	 * 获取读者积分列表
	 * @param readerId
	 * @param startDate
	 * @return
	 */
	public Map<String, Object> getReaderScoreList(String readerId, String startDate);

	/**
	 * Argument order differs from addReaderForZJ: errors comes before name here.
	 */
	public boolean addReaderForZJNoPay(String certify, List<String> errors,
			String name);

	/**
	 * Returns an rdid for a value passed in as certifyNum.
	 */
	public String getRdidByCardid(String certifyNum);

	/**
	 * Card state is a raw int code.
	 */
	public boolean updateCardState(String rdid, int state);
	
	/**
     * 获取一卡通信息
     * @param reader	接口传入对象
     * @param parameter	扩展参数
     * @param session
     * @return true认证成功，false认证失败
     */
	public boolean checkInfo(Reader reader, Map<String, String> parameter, HttpSession session);

	/**
	 * 通过证件号，姓名获取读者Id
	 * @param certify
	 * @param rdname
	 * @return
	 */
	public List<String> getRdidByCertifyAndName(String certify, String rdname);

	/**
	 * Returns a list because several reader ids can share one certificate.
	 */
	public List<String> getRdidByCertify(String certify);

	/**
	 * 重置密码，不需要验证身份证等
	 * @param rdid
	 * @param passwd
	 * @return
	 */
	public String resetPassword(String rdid, String passwd);

	/**
     * 获取读者冻结时间
     * @param rdid
     * @return
     */
    public Date getReaderFreeszeTime(String rdid);

	public boolean updateClass(String readerId, String classType);
		
	/**
	 * Takes an AlipayRegisterOrder and returns only a boolean.
	 */
	public boolean syncUpdateCType(AlipayRegisterOrder order);

	public boolean isEncrypted();

	public List<Map<String, Object>> loanableCirtype(String rdid,String rdtype);
	
	/**
	 * scorebase is a primitive int and must always be supplied.
	 */
	public int getZmScore(String userId, int scorebase);
	
	/**
	 * 获取二维码
	 * @param rdid
	 * @return
	 */
	public String getRdidQRCode(String rdid);
	
	/**
	 * Login overload that receives the servlet request and a checkBanned flag.
	 */
	public boolean login(Reader reader, List<String> extraInfo, boolean checkBanned,HttpServletRequest request);

	/**
	 * 读者认证（卡牌码）
	 * @param userId(证件号)
	 * @return
	 */
	public String getReaderFzAuthCode(String userId);

	/**
	 * 获取绑定信息
	 * @param rdid
	 * @return
	 */
	public String getRDBindingCount(String rdid);

	/**
	 * 读者绑定
	 * @param rdid
	 * @param thirdId(第三方账户id)
	 * @return
	 */
	public boolean addRDBindingCount(String rdid, String thirdId);
	
	/**
	 * 删除读者绑定记录
	 * @param rdid(阅卷识别id 、读者id)
	 * @return
	 */
	public boolean deleteRDBindingCount(String rdid);

	/**
     * 依姓名和证件信息获取有数名读者的条目
     * @param cardNo cardNo
     * @param name name
     * @return readers
     */
	public ReqSearchUserInfo getYfSUserInfoByFullNme(String cardNo, String name);

	/**
	 * 依证件获取有数名读者的条目
	 * @param cardNo
	 * @param IN:rdids
	 * @return
	 */
	public List<Reader> getReadersByRdCertify(String cardNo, List<String> rdids);

	/**
	 * Certificate lookup returning every matching reader as a list.
	 */
	public List<Reader> getValidReadersByRdCertify(String cardNo);
	
	/**
	 * isOverdue is a boxed Boolean, so null is a possible third value distinct from true and
	 * false.
	 */
	public List<Reader> getReaderByRdCertifyAndRdcfstateAndIsOverdue(String rdCertify, String rdcfState, Boolean isOverdue);
	
	public List<Reader> getReaderValidate2FS();
	
	public boolean updateReaderStatusOfGFT(String rdid);

	/**
	 * 注册读者信息
	 * @param reader
	 * @param libcode
	 * @param passwd
	 * @return
	*/	 
	public Map<String, Object> registerReaderOfGT(Reader reader, String libcode, String passwd, Map<String, Object> parameter);

    /**
     * 获取guangtuai令牌
     * @return
     */
    public Map<String, Object> fetchAuthToken() throws Exception;

    /**
     * 读者信息
     * @param token
     * @param rdcode
     * @return
     */
    public Map<String, Object> readerAuthority(String token, String rdcode) throws Exception;
    
    /**
     * 判断读者信息
     * @param token
     * @return
     */
    public JSONObject userValidate(String token);


	/**
	 * 更新读者信息
	 * @param reader
	 * @return
	 */
	public Map<String, Object> readerUpdate(Reader reader) throws Exception;

	/**
	 * 修改读者密码
	 * @param newValue
	 * @param oldValue
	 * @param rdid
	 * @return
	 */
	public Map<String, Object> pwdUpdate(String rdid, String oldValue, String newValue) throws Exception;
	
	public Map<String, Object> readerAuthorityForTJUniversity(Map<String, String> params);

	/**
	 * newbooks and rdlibs are raw List types, so their element types are not checked at compile
	 * time.
	 */
	public List<Map<String, Object>> getReadersAndTypeInfo(List newbooks, List<String> rdtypes, List rdlibs, String libcode);

	/**
	 * 开启接收通知权限
	 * @param reader
	 */
	public void openReceiveMessageNotifies(Reader reader);

	/**
	 * 判断读者是否开启接收通知权限
	 */
	public boolean checkedReceiveMessageNotifies(Reader reader);

	/**
	 * 校验密码强度
	 * @param userId
	 * @param rdid
	 * @param name
	 * @return
	 */
	public boolean passwordStrengthCheck(String userId, String rdid, String name);

	/**
	 * Declared without public but, as an interface member, it is public anyway. Both periods are
	 * primitive ints.
	 */
	boolean delayEndDate(Reader currentReader, int period,int amendOverduePeriod);

    /**
     * 获取教师LDAP用户信息
     * @param rdcode
     * @param passwd
     * @return
     */
	public Map<String,Object> getLyshLdapUser(String rdcode, String passwd) throws NamingException;

	/**
	 * 根据读者id获取公共通知列表
	 * @param paginator
	 * @param currentRdid
	 * @return
	 */
	List<PublicNotice> getNoticeByRdid(Paginator paginator, String currentRdid);

	String bindingReader(HttpSession session, String userId, String authCode);

    String getRdLibByRdid(String rdid);
	/**
	 * Despite the name, returns Reader objects rather than ids.
	 */
	List<Reader> getRdidByCertifyAndNameGetInfo(String certify, String rdname);

	Map<String, Object> getDynamicQrcode(String userId);

	Map<String, Object> verifyDynamicQrcode(String userId, String dynamicQrcode);

    /**
     * Boxed Integer return; unboxing a null result throws.
     */
    Integer getREaderSumScore(String rdid);
}
