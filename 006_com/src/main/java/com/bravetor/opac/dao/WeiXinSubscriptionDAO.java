/*
 * Declares storage for WeChat arrival-reminder subscriptions that link an openid to a reader id
 * under an account. It covers adding, cancelling one or all for an openid, listing by openid, by
 * reader id or in full, and recording history entries with a remark.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.shelfno.SubscriptionBean;
import com.bravetor.opac.domain.shelfno.SubscriptionHistoryBean;

import java.util.List;
import java.util.Map;

public interface WeiXinSubscriptionDAO {

	/**
	 * 图书馆到馆预约提醒
	 * 微信图书馆预约
	 * @param wxAccount
	 * @param openid
	 * @param rdid
	 * @return
	 */
	public int insertWEIXINSubscription(String wxAccount,String openid, String rdid);

	/**
	 * 图书馆到馆预约提醒
	 * 微信图书馆取消预约
	 * @param openid
	 * @param rdid
	 * @return
	 */
	public int cancelWeiXinSubscription(String openid, String rdid);

	/**
	 * Cancels every subscription of the openid, where cancelWeiXinSubscription also needs a reader
	 * id.
	 */
	public int cancelAllWeiXinSubscription(String openid);

	public List<SubscriptionBean> getWeiXinSubscriptionList(String openid);
	
	public List<SubscriptionBean> getWeiXinSubscriptionByRDID(String rdid, String wxAccount);

	public List<Map<String, Object>> getWeiXinSubscriptionExByRDID(String rdid);
	/**
	 * 获取图书馆到馆预约提醒订阅表中的全部数据
	 * @return
	 */
	List<SubscriptionBean> getAllWeiXinSubscriptionList();

	public List<SubscriptionHistoryBean> getSubscriptionHistoryList(String openId);

	public int insertSubscriptionHistory(
			String wxAccount,
			String rdid,
			String openid,
			String remark
			);

}
