/*
 * Declares the link between WeChat openids and library readers, along with subscription events,
 * access tokens and tickets, message sending and logging, daily sign-up tracking, and several SZ
 * prelend operations. Many methods take a useCache flag that chooses whether the lookup or write
 * goes through a cache. Token-based calls take the token as an argument, so a caller first gets
 * one from getAccessToken or getUWeiToken and then passes it to getTicket or sendMsg.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.MessageInfo;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.PublicNotice;
import com.bravetor.opac.domain.Score;
import com.bravetor.opac.domain.TemplateMessagePackage;
import com.bravetor.opac.domain.WeixinReader;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface WeixinReaderService {

	/**
	 * 绑定微信。
	 * @param weixinReader
	 * @param useCache
	 * @return
	 */
	boolean insert(WeixinReader weixinReader, boolean useCache);

	boolean delete(String readerId);

	boolean update(WeixinReader wxReaderMsg, boolean useCache);

	/**
	 * Overloaded with and without libcode; the three-argument form checks by openid and reader id
	 * only.
	 */
	boolean isExist(String openid, boolean useCache, String readerId, String libcode);

	boolean isExist(String openid, boolean useCache, String readerId);

	/**
	 * 获取微信用户按openid和绑定信息
	 * @param openid
	 * @param useCache
	 * @param readerId
	 * @return
	 */
	WeixinReader find(String openid, boolean useCache, String readerId);

	List<String> getOpenIDsByRdid(String openid, boolean useCache, String libcode);
	
	/**
	 * 获取公众号绑定人数和解绑人数
	 * @return
	 */
	Map<String, Object> getBandingInfo();
	
	/**
	 * 验证公众号是否认证过。
	 * @return
	 */
	boolean validate();
	
	boolean subscribe(String openid,Date subscribe_time,String subscribe_scene,String subscribe_qrscene,boolean useCache);
	
	/**
	 * This update overload targets one openid with a time, an int mode and scene values. The batch
	 * form after it takes a List<String> of modes, returns a count, and its Javadoc says it clears
	 * scene information.
	 */
	boolean update(String openid,Date ut,int cModeInt,String s,String qrs,boolean useCache);
	
	/**
	 * 更新多条记录，用于清空scene信息。
	 * @param ut
	 * @param num
	 * @param subscribe_scene
	 * @param subscribe_qrscene
	 * @param useCache
	 * @return
	 */
	int update(Date ut,int num,String subscribe_scene,String subscribe_qrscene,boolean useCache, List<String> cModeInt);
	
	/**
	 * Returns a generic map for an openid and scene_str pair instead of a WeixinReader.
	 */
	Map<String, Object> get(String openid, String scene_str, boolean useCache);
	
	/**
	 * 根据appId获取accessToken
	 * @param clientId
	 * @param clientSecret
	 * @param libcode
	 * @return
	 */
	String getAccessToken(String clientId,String clientSecret,String libcode);

	/**
	 * Takes an app id and library code, whereas getAccessToken takes a client id and secret; both
	 * return the token as a String.
	 */
	String getUWeiToken(String appId, String libcode);

	/**
	 * Needs an access_token from one of the token methods above, plus the scene values that go
	 * into the ticket request.
	 */
	String getTicket(String access_token, String scene_str,String str);
	
	String sendMsg(String accessToken,String msg,String openid);

	String sendArticle(String openid,String title,String url,String description,String content);
	
	String subscribeCount(String libcode);
	
	public boolean insertWxMsgLog(MessageInfo messageInfo);
	
	public boolean isSendSuc(MessageInfo messageInfo);

	Map<String, Object> queryMsgSendInfo(final boolean useCache, Paginator paginator, final String keyword,
			final String startDate, final String endDate,String status);

	/**
	 * The sign-up group: integral log, reader ids that signed up, counts of successful sends and
	 * of current sign-ups, a per-reader check for today, and a list of readers whose reminders are
	 * forbidden.
	 */
	List<Score> querySignUpIntegralLog(Paginator paginator2, String keyword, String keyword2, String openid);

	List<String> queryRdidsSignUp();

	int querySucSendForSignUpNum();

	/**
	 * Returns nothing, so callers get no delivery result; isSendSuc checks a MessageInfo
	 * separately.
	 */
	public void dosendMsgForSignUp(String readerId,String libcode,String openid,String topic);

	int currentSignUpNum();

	boolean isSignUpToday(String readerId);

	List<String> forBidRemindSignUp();
	
	public void sendTemplateMsgJob(TemplateMessagePackage templateMessagePackage);

	WeixinReader getSTWxReaderByRdid(String readerId);

	/**
	 * Returns pick-up locations grouped under String keys for a bookstore and library code;
	 * doSZPrelend then takes a bookstore_id and a dateList.
	 */
	Map<String, List<Map<String, Object>>> getSZpickLocals(String bookstore_id, String libcode);	
	boolean doSZPrelend(String readerId, String bookrecno, String bookstore_id, String prelendId,List<String> dateList);
	
	List<Prelend> getSZCurrentPrelendList(String readerId,Paginator paginator);
	
	/**
	 * Groups a reader's overdue notices in a map keyed by String.
	 */
	Map<String, List<PublicNotice>> getSZOverdueNotice(String readerId);

	//向微信端发送消息
	public String sendWechatMessage(String openid, String content, String libcode,String messageType);

}
