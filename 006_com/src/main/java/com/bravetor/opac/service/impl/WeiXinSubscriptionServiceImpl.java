/*
 * Passes reader shelf-subscription operations straight through to WeiXinSubscriptionDAO: listing,
 * adding and cancelling subscriptions for a reader id (rdid), listing all of them, and reading and
 * adding subscription history entries. No method adds validation, caching or error handling, so
 * arguments, results and exceptions are exactly those of the DAO.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.WeiXinSubscriptionDAO;
import com.bravetor.opac.domain.shelfno.SubscriptionBean;
import com.bravetor.opac.domain.shelfno.SubscriptionHistoryBean;
import com.bravetor.opac.service.WeiXinSubscriptionService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WeiXinSubscriptionServiceImpl implements WeiXinSubscriptionService {

	@Autowired
	private WeiXinSubscriptionDAO weiXinSubscriptionDAO;
	
	@Override
	public List<SubscriptionBean> getWeiXinSubscriptionList(String rdid) {
		return weiXinSubscriptionDAO.getWeiXinSubscriptionList(rdid);
	}

	@Override
	public int insertWEIXINSubscription(String rdid, String shelfNo, String date) {
		// date is forwarded as a string, so its format is whatever the DAO expects; the int result
		// is the DAO's return value unchanged.
		return weiXinSubscriptionDAO.insertWEIXINSubscription(rdid, shelfNo, date);
	}

	@Override
	public int cancelWeiXinSubscription(String rdid, String shelfNo) {
		return weiXinSubscriptionDAO.cancelWeiXinSubscription(rdid, shelfNo);
	}
	
	@Override
	public int cancelAllWeiXinSubscription(String rdid) {
		// Only rdid is forwarded, unlike cancelWeiXinSubscription, which narrows by shelfNo as
		// well.
		return weiXinSubscriptionDAO.cancelAllWeiXinSubscription(rdid);
	}

	@Override
	public List<SubscriptionBean> getAllWeiXinSubscriptionList() {
		return weiXinSubscriptionDAO.getAllWeiXinSubscriptionList();
	}

	@Override
	public List<SubscriptionBean> getWeiXinSubscriptionByRDID(String rdid, String shelfNo) {
		return weiXinSubscriptionDAO.getWeiXinSubscriptionByRDID(rdid, shelfNo);
	}

	@Override
	public List<Map<String, Object>> getWeiXinSubscriptionExByRDID(String rdid) {
		return weiXinSubscriptionDAO.getWeiXinSubscriptionExByRDID(rdid);
	}
	
	@Override
	public List<SubscriptionHistoryBean> getSubscriptionHistoryList(String rdid) {
		return weiXinSubscriptionDAO.getSubscriptionHistoryList(rdid);
	}

	@Override
	public int insertSubscriptionHistory(String rdid, String title, String subsrciptDate, String bookshelfno) {
		// Arguments are forwarded in the same order they arrive, subsrciptDate as a plain string.
		return weiXinSubscriptionDAO.insertSubscriptionHistory(rdid,title,subsrciptDate,bookshelfno);
	}
	
}
