package com.bravetor.opac.dao;

import com.bravetor.opac.domain.MessageInfo;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Score;
import com.bravetor.opac.domain.WeixinReader;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Reader bindings, reminder flags, message logs and sign-up records. The update and isExist
 * overloads differ only in their parameter lists, so keep argument order straight.
 */
public interface WeixinReaderDAO {

	/**
	 * 插入绑定记录
	 * @param wxReader
	 * @return
	 */
	int insert(WeixinReader wxReader, boolean isbranch);
	
	/**
	 * 根据rdid删除绑定记录
	 * @param rdid
	 * @return
	 */
	int delete(String rdid);
	
	/**
	 * 更新绑定数据
	 * @param wxReader
	 * @return
	 */
	int update(WeixinReader wxReader, boolean isbranch);
	
	/**
	 * 
	 * @param weixinId
	 * @param branch
	 * @return
	 */
	int isExist(String weixinId, boolean branch, String wxAccount);

	/**
	 * The first String here is rdid, while the three-argument isExist takes weixinId first.
	 * Swapping them still compiles.
	 */
	int isExist(String rdid, boolean branch, String wxAccount, String weixinId);


	/**
	 * Looks up the binding of one reader within the given branch mode and account.
	 */
	WeixinReader find(String rdid, boolean branch, String wxAccount);

	/**
     * 根据rdid查询openids
     * */
	List<String> getOpenIDsByRdid(String rdid, boolean branch, String wxAccount);
	
	/**
	 * Returns a summary map with no filter arguments.
	 */
	public Map<String, Object> getBandingInfo();
	
	/**
	 * 根据到馆预约的用户去更新预约人身份的信息
	 * 并批量发送提醒消息
	 * @param num
	 * @param rdid
	 * @return
	 */
	int update(Date lastModifyTime,int num, String rdid, String wxAccount, boolean isbranch, List<String> openids);
	
	/**
	 * 订阅到馆取书提醒
	 * @param openId
	 * @return
	 */
	boolean subscribe(String openId, Date subscribeTimeFlag, String rdid, String wxAccount, boolean isbranch);
	
	/**
	 * 根据openId获取预约提醒的信息
	 * @param openId
	 * @return
	 */
	Map<String, Object> get(String openId, String wxAccount, boolean isbranch);
	
	
	/**
	 * 修改是否关闭到馆取书预约提醒
	 * @param openId
	 * @param flag
	 * @return
	 */
	boolean update(String openId, Date lastModifyTime,int flag, String wxAccount, String wxAccount2, boolean isbranch);

	/**
	 * 添加微信发送消息信息
	 * @param msgInfo 消息信息
	 * @return
	 */
	boolean insertWxMsgLog(MessageInfo msgInfo);

    /**
     * 检查此信息是否发送成功
     * */
	public boolean isSendSuc(MessageInfo msgInfo);


	/**
	 * 微信公众号管理后台查看---按照条件查询已经及待发送的微信消息
	 * @param isbranch
	 * @param paginator
	 * @param openid
	 * @param rdid
	 * @param wxAccount
	 * @param msgType
	 * @return
	 */
	Map<String, Object> queryMsgSendInfo(boolean isbranch, Paginator paginator,String openid, String rdid, String wxAccount, String msgType);

	/**
	 * Pages the sign-up points log of one reader between two date Strings.
	 */
	List<Score> querySignUpIntegralLog(Paginator pager,String rdid,String startDate,String lastDate);

	/**
	 * Lists the rdids that have sign-up records.
	 */
	List<String> queryRdidsSignUp();

	int querySucSendForSignUpNum();

	/**
	 * Returns the sign-up dates of one reader as Strings.
	 */
	List<String> getSignUpDatesByRdid(String rdid);

	boolean isSignUpToday(String rdid);

	/**
	 * Deletion is keyed by both id and message type.
	 */
	boolean deleteMsgInfoConfig(String id,String msgType);

	List<String> forBidRemindSignUp();

	/**
	 * Takes no arguments.
	 */
	public int currentSignUpNum();
}
