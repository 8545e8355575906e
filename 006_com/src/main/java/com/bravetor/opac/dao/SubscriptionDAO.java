package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Subscription;

import java.util.List;

/**
 * <p>检索关键字订阅</p>
 */
public interface SubscriptionDAO {
	//保存检索关键字
	boolean saveKeyword(Subscription newSub);
	//删除检索关键字订阅
	boolean deleteKeyword(int kwdid);
	//获取读者的关键字订阅
	List<Subscription> getSubscriptionList(String rdid, Paginator paginator);
}
