/*
 * Hands saving a keyword subscription, deleting one by id, and listing a reader's subscriptions
 * straight to SubscriptionDAO, returning its results unchanged with no checks or caching in
 * between.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.SubscriptionDAO;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Subscription;
import com.bravetor.opac.service.SubscriptionService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SubscriptionServiceImpl implements SubscriptionService {
	
	@Autowired
	public SubscriptionDAO subscriptionDAO;
	
	@Override
	public boolean saveKeyword(Subscription subscription) {
		return subscriptionDAO.saveKeyword(subscription);
	}

	@Override
	public boolean deleteKeyword(int id) {
		return subscriptionDAO.deleteKeyword(id);
	}

	@Override
	public List<Subscription> getSubscriptionList(String rdid, Paginator paginator) {
		// The paginator is passed through as given, so any paging is applied by the DAO.
		return subscriptionDAO.getSubscriptionList(rdid, paginator);
	}

}
