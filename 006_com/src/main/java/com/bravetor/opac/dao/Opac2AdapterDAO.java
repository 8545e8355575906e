package com.bravetor.opac.dao;

import com.bravetor.opac.interfaces.http.xml.Opac2ReaderAdapter;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Database access behind the Opac2 reader adapter: operators, reader lookup, registration,
 * renewal, fees and circulation logs. The ...Transaction methods bundle several writes. addReader
 * writes only the reader, so a registration that must also record the account, RD_CIR_Log and
 * RD_CIR_FIN rows goes through addReaderTransaction. Several boxed returns document null as
 * meaning no data (getOperatorCompetno, getDepositByRdid, getDefaultRdPasswordByLibcode), so check
 * boxed results before unboxing them; a null Double unboxed into a double throws
 * NullPointerException. The valid... and ...Exist methods answer only yes or no and return nothing
 * about the row.
 */
public interface Opac2AdapterDAO {
    /**
     * @param loginId 账号
     * @param password 密码
     * @return Map中的key为"IS_VALID_LOGIN"，value为Boolean类型，如果true，则表明账号密码有效，如果为false，则表明登录账号密码不合法<br>
     *         当IS_VALID_LOGIN为true事，map中的key为"OPERATOR_RECNO",value为Long型<br>
     *          
     */
    public Map<String, Object> getOperator(String loginId, String password);
    
    /**
     * Simple name of a library. getLibnameByLibcode returns the library name for the same code.
     */
    public String getSimpleNameOfLibcode(String libcode);
    /**
     * 根据操作员ID，获取操作所隶属的Competno
     * 
     * @param operatorRecno
     * @return null表示数据库中没有此操作员信息
     */
    public String getOperatorCompetno(String operatorRecno);
    
    /**
     * Existence test for a login id, so createOperator can be skipped when the login is already
     * taken.
     */
    public boolean loginIdExist(String loginId);
    
    /**
     * Existence test for a library code, used to check libCode before an operator is created or
     * updated with it.
     */
    public boolean libcodeExist(String libCode);
    
    /**
     * Next operator record number. Pass it as recno to createOperator so the new row and any later
     * references share it.
     */
    public Long getOperatorNextSeqId();
    
    /**
     * 新建操作员信息
     * 
     * @param recno
     * @param loginId
     * @param password
     * @param title
     * @param libCode
     * @param competNo
     * @param email
     * @return
     */
    public boolean createOperator(Long recno, String loginId, String password, String title, String libCode, String competNo, String email);
    
    /**
     * Record number for a login id. The result is a boxed Long, so a missing login can come back
     * as null.
     */
    public Long getOperatorRecnoByLoginId(String loginId);

    /**
     * Library code of the operator with this login id, null when there is none.
     */
    public String getOperatorLibcodeByLoginId(String loginId);
    
    /**
     * 更新操作员信息
     * 
     * @param loginId 账号
     * @param password 密码
     * @param title 备注名称
     * @param libCode 图书馆代码
     * @param competNo 一般代码为011
     * @param email
     * @return
     */
    public boolean updateOperatorByLoginId(String loginId, String password, String title, String libCode, String competNo, String email);
    
    /**
     * 根据地址(或者)主机地址，获取仅包含的字段libcode，sname，ipflow的map列表。
     * @param ip 地址或主机头
     * @return Map中，key值为libcode，sname和ipflow
     */
    public List<Map<String, Object>> getLibcodeInfo(String ip);
    
    /**
     * 根据读者号和图书馆代码信息，判断读者是否存在
     * 
     * @param rdid
     *            读者号
     * @param libcode
     *            图书馆代码
     * @return true表示存在，false表示不存在
     */
    public boolean validReaderExistByRdidAndLibcode(String rdid,
	    String libcode);
    
    /**
     * 根据读者号和证件号信息，判断读者是否存在
     * 
     * @param rdid
     *            读者号
     * @param certifyWithArea
     *            证件号
     * @return true表示存在，false表示不存在
     */
    public boolean validReaderExistByRdidAndRdcertify(String rdid,
	    String certifyWithArea);
    
    /**
     * 查询密码是否存在
     * 
     * @param rdid
     *            读者号
     * @param rdpassword
     *            读者密码
     * @return 读者存在返回true，否则返回false
     */
    public boolean validReaderExistByRdidAndRdpassword(String rdid,
	    String rdpassword);
    
    /**
     * 根据读者号，判断读者是否过期
     * 
     * @param rdid
     *            读者号
     * @return true表示读者过期了，false表示读者未过期
     */
    public boolean isReaderExpiredByRdidAndRdenddate(String rdid);
    
    /**
     * 获取读者注销状态
     * 
     * @param rdid
     *            读者号
     * @return 0 初始，1 正常，2 临时，3 登记，4 等待审核，5注销
     */
    public Integer getRdcfstateByRdid(String rdid);
    
    /**
     * 根据读者rdid号，获取读者用户登录密码
     * 
     * @param rdid
     *            读者号
     * @return 密码
     */
    public String getRdpasswordByRdid(String rdid);
    
    /**
     * 根据图书馆代码，获取图书馆名称
     * 
     * @param libcode
     * @return 图书馆名称
     */
    public String getLibnameByLibcode(String libcode);
    
    /**
     * 根据图书馆代码，返回此图书馆所拥有的读者类型
     * 
     * @param libcode
     *            图书馆代码
     * @return 返回值为恰好有两个字段的List，List中包括多个Map，Map中的两个属性分别为key：rdtype，和value：rdname
     */
    public List<Map<String, Object>> getRdtypeInfo(String libcode);
    
    /**
     * 获取全局性的图书馆读者类型
     * @return 返回值为恰好有两个字段的List，List中包括多个Map，Map中的两个属性分别为key：rdtype，和value：rdname
     */
    public List<Map<String, Object>> getGlobalRdtypeInfo();
    
    /**
     * 根据读者rdid号，返回读者是否存在（此方法不验证读者所属的图书馆）
     * 
     * @param rdid
     *            读者号
     * @return true表示存在，false表示不存在
     */
    public boolean rdidExist(String rdid);
    
    /**
     * 根据读者类型，判断读者是否存在
     * 
     * @param rdtype
     *            读者类型
     * @return true表示存在，false表示不存在
     */
    public boolean readerTypeExist(String rdtype);
    
    /**
     * 根据读者类型，判断读者是否存在，剔除三级库类型
     * 
     * @param rdtype
     *            读者类型
     * @return true表示存在，false表示不存在
     */
    public boolean readerTypeExistByNot999Lib(String rdtype,String libcode);
    
    /**
     * 根据读者类型，获取读者各种费用信息（包括押金等）分别对应key：deposit，card，year，renew，reissue，chgtype，fine
     * 
     * @param rdtype
     *            读者类型
     * @return 读者类型所对应的费用信息列表。
     */
    public Map<String, Object> getFeesByReaderType(String rdtype);
    
    /**
     * 根据图书馆代码，获取办证费用
     * @param libcode
     * @return 返回办证费用String类型
     */
    public String getCardFeeByLibcode(String libcode);
    
    /**
     * 在rd_cir_log中插入日志记录
     * @param rdid
     * @param libcode
     * @param operator
     * @param bookId
     * @param action
     * @param ip
     * @param remark
     * @return
     */
    public boolean addLogCir(String rdid, String libcode, String operator, String bookId, String action, String ip, String remark);
    
    /**
     * 在cirfin表中插入金额信息
     * 
     * @param rdid
     * @param operator
     * @param amount
     * @param odate
     * @param rdtype
     * @param remark
     * @return
     */
    public boolean addCirFin(String rdid, String operator, Double amount, Date odate, String rdtype, String remark, Integer pricetype);
    
    /**
     * 在rd_account表中插入账户费用信息
     * 
     * @param rdid
     *            读者号
     * @param deposit
     * @param fee
     * @param balance
     * @param arrearage
     * @return
     */
    public boolean addRdAccount(String rdid, Double deposit, Double fee, Double balance, Double arrearage);
    
    /**
     * 根据图书馆代码获取该图书馆的默认密码
     * @param libcode
     * @return 为null表示数据库中无此图书馆信息
     */
    public String getDefaultRdPasswordByLibcode(String libcode);
    
    /**
     * 根据读者类型，获取读者的默认初始分值
     * 
     * @param rdtype
     *            读者类型
     * @return 读者分值，默认为0
     */
    public Integer getDefaultScoreByReaderType(String rdtype);
    
    /**
     * 在数据库中添加读者数据，不是事务
     * 
     * @param reader
     *            读者信息封装POJO
     * @return true表示成功，false表示不成功
     */
    public boolean addReader(Opac2ReaderAdapter reader);
    
    /**
     * 读者办证事务，包括，新增读者信息，账户信息，RD_CIR_Log和RD_CIR_FIN
     * @param operator
     * @param reader
     * @return
     */
    public boolean addReaderTransaction(String operator, Opac2ReaderAdapter reader, double deposit, double fee, double deposit_fee, double balance, String payType, String cardFeeType, String cirLogAction);
    
    /**
     * 读者续证，重办，密码挂失，该读者相关信息获取。
     * @param rdid
     * @return
     */
    public Map<String, Object> getReaderMapForUpdate(String rdid);
    
    /**
     * 根据读者id，获取押金
     * @param rdid 读者id
     * @return 为null表示无押金信息，否则为押金
     */
    public Double getDepositByRdid(String rdid);
    
    /**
     * 更新读者在rd_account中的押金
     * @param rdid
     * @param deposit
     * @return
     */
    public boolean updateRdAccountDepositByRdid(String rdid, Double deposit);
    
    /**
     * The whole reader as the adapter POJO, which is the same type addReader and updateReader
     * accept, so a read, change and write back keeps one shape.
     */
    public Opac2ReaderAdapter getReaderByRdid(String rdid);
    
    /**
     * 根据读者id号，获取读者信息的部分字段值
     * @param rdid
     * @return
     */
    public Map<String, Object> getReaderPlainInfoByRdid(String rdid);
    
    /**
     * 根据临时表状态，查询临时表中所包含的读者id
     * @param rdstate
     * @return
     */
    public List<Map<String, Object>> getReaderTmpPlainInfoByRdstate(Integer rdstate);
    
    /**
     * 更新读者临时表状态
     * @param errorState
     * @param successState
     * @return 
     */
    public boolean updateTmpReaderRdState(Integer errorState, Integer successState);
    
    /**
     * 更新读者信息
     * @param reader
     * @param operator 操作员ID号
     * @return
     */
    public boolean updateReader(Opac2ReaderAdapter reader, String operator);
    
    /**
     * 更新读者信息以及操作日志
     * @param reader
     * @param operator
     * @param action
     * @param remark
     * @param newRdid
     * @param oldRdtype
     * @param newRdtype
     * @return
     */
    public boolean updateReaderWithoutFeesTransaction(Opac2ReaderAdapter reader, String operator, String action, String remark, String newRdid, String oldRdtype, String newRdtype);
    
    /**
     * 更新读者信息，以及费用信息，日志信息
     * 
     * @param reader
     * @param operator
     * @param remark
     * @param deposit
     * @param fee
     * @param operagent
     * @return
     */
    public boolean updateReaderWithFeesTransaction(Opac2ReaderAdapter reader, String operator, String action, String remark, String newRdid, String oldRdtype, String newRdtype, String payType, String treason, Double deposit, Double fee, String operagent);
    
    /**
     * 更新读者密码
     * @param rdid
     * @param password
     * @return
     */
    public boolean updateReaderPassword(String rdid, String password);
    
    /**
     * 根据读者id，获取读者的有效日期，以string形式返回
     * 
     * @param rdid
     * @return
     */
    public String getRdenddateStringByRdid(String rdid);
    
    /**
     * 根据读者rdid号，获取该读者所外借的普通图书的数目
     * @param rdid
     * @return
     */
    public Integer getCurrentLoanNumberByRdid(String rdid);
    
    /**
     * 根据读者rdid号，获取该读者所外借的期刊的数目
     * @param rdid
     * @return
     */
    public Integer getCurrentSerLoanNumberByRdid(String rdid);
    
    /**
     * 根据读者rdid号，获取该读者的欠款
     * @param rdid
     * @return
     */
    public Double getArrearageByRdid(String rdid);
    
    /**
     * 根据读者rdid号，获取该读者所属的读者类型
     * @param rdid
     * @return
     */
    public String getRdtypeByRdid(String rdid);
    
    /**
     * 根据读者类型rdtype，获取该读者类型所对应的可外借图书和期刊数目
     * @param rdtype
     * @return
     */
    public Map<String, Object> getReaderTypeInfoMap(String rdtype);
    
    /**
     * 根据读者rdid号，获取该读者在线阅读的申请状态
     * @param rdid
     * @return
     */
    public boolean isReaderOnlineForElereading(String rdid);
    
    /**
     * 替换照片列表中的读者ID
     * @param oldRdid 旧证卡号
     * @param newRdid 新证卡号
     * @return
     */
    public boolean replacePhoto(String oldRdid, String newRdid);

    /**
     * One reader's account row as a column map. clearAccountByRdid sets its amounts to 0, and
     * updateRdAccountDepositByRdid changes only the deposit.
     */
    public Map<String, Object> getAccountByRdid(String rdid);

    /**
     * 根据读者id，重置该读者的费用信息（即费用都为0）
     * @param rdid
     * @return
     */
    public boolean clearAccountByRdid(String rdid);
    
    /**
     * Moves loan rows from oldRdid to newRdid. Together with the serial-loan, cirfin, card-info
     * and photo variants, it re-keys a reader's records under a new card number. Each call reports
     * its own boolean, so one can succeed while another fails, leaving records split across both
     * numbers unless a surrounding transaction rolls them back.
     */
    public boolean replaceRdidInLoanwork(String oldRdid, String newRdid);
    
    /**
     * Same re-keying, for serial loans.
     */
    public boolean replaceRdidInSerLoanwork(String oldRdid, String newRdid);
    
    /**
     * Same re-keying, for cirfin rows.
     */
    public boolean replaceRdidInCirFin(String oldRdid, String newRdid);
    
    /**
     * Same re-keying, for card info rows.
     */
    public boolean replaceRdidInCardInfo(String oldRdid, String newRdid);
}
