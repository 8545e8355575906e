/*
 * Declares WeChat subscriptions that link a reader id and openid to a control number, together
 * with a history log of subscription messages. Subscriptions can be inserted, cancelled one at a
 * time or all at once for a reader, and listed per reader or in full. The insert and cancel
 * methods return an int rather than a boolean.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.shelfno.SubscriptionBean;
import com.bravetor.opac.domain.shelfno.SubscriptionHistoryBean;

import java.util.List;
import java.util.Map;

public interface WeiXinSubscriptionService {
	public int insertWEIXINSubscription(String readerId, String openId,String control_number);
	
	/**
	 * Cancels only the entry that matches both the reader id and the control number, while
	 * cancelAllWeiXinSubscription takes only the reader id.
	 */
	public int cancelWeiXinSubscription(String readerId, String control_number);
	
	public int cancelAllWeiXinSubscription(String readerId);

	public List<SubscriptionBean> getWeiXinSubscriptionList(String readerId);

	public List<SubscriptionBean> getAllWeiXinSubscriptionList();

	/**
	 * Despite the RDID in its name, this lookup takes an openId and a control number, not a reader
	 * id.
	 */
	public List<SubscriptionBean> getWeiXinSubscriptionByRDID(String openId,String control_number);

	/**
	 * Returns generic String-to-Object maps instead of SubscriptionBean.
	 */
	public List<Map<String, Object>> getWeiXinSubscriptionExByRDID(String readerId);
	
	/**
	 * 根据微信ID查所有微信订阅历史
	 */
	public List<SubscriptionHistoryBean> getSubscriptionHistoryList(String openId);
	
	/**
	 * 添加订阅历史信息
	 * 
	 * @param opac_reader_openid 微信ID
	 * @param opac_reader_id 用户ID
	 * @param opac_control_number 图书ID
	 * @param subscriptionHistory_content 历史信息
	 * @return
	 */
	public int insertSubscriptionHistory(String opac_reader_openid, String opac_reader_id,String opac_control_number,String subscriptionHistory_content);
}
