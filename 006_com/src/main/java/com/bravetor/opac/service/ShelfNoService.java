/*
 * Declares shelf-number browsing: a list of all ShelfNoBean entries, one branch list taking no
 * argument, and three branch lookups keyed by a String id. The last of these returns ShelfNoBean
 * rather than CollectionInfoBean.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.shelfno.CollectionInfoBean;
import com.bravetor.opac.domain.shelfno.ShelfNoBean;

import java.util.List;

public interface ShelfNoService {

	public List<ShelfNoBean> selectAll();
	
	public List<CollectionInfoBean> shelfNoCollectionBranch();
	
	public List<CollectionInfoBean> shelfNoBookShelfBranch(String id);
	
	public List<CollectionInfoBean> shelfNoBookColBranch(String id);

	public List<ShelfNoBean> shelfNoBookRowBranch(String id);

}
