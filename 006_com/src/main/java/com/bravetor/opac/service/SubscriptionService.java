/*
 * Declares saving and deleting keyword subscriptions, each reporting success as a boolean, and a
 * paged list of subscriptions for one reader.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Subscription;

import java.util.List;

public interface SubscriptionService {
	public boolean saveKeyword(Subscription subscription);
	
	public boolean deleteKeyword(int id);
	
	public List<Subscription> getSubscriptionList(String readerId,Paginator paginator);
}
