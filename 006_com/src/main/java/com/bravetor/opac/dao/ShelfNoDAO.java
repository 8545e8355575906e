/*
 * Reads shelf-number data: all ShelfNoBean rows, collection branches, and per-library shelf,
 * cabinet and row lists keyed by sysLibcode.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.shelfno.CollectionInfoBean;
import com.bravetor.opac.domain.shelfno.ShelfNoBean;

import java.util.List;

public interface ShelfNoDAO {
	/**
	 * Takes no library code, so the result is not scoped to one library.
	 */
	public List<ShelfNoBean> selectAll();
	public List<CollectionInfoBean> shelfNoCollectionBranch();
	/**
	 * 不同的馆，获取不同的书架
	 */
	public List<CollectionInfoBean> shelfNoBookShelfBranch(String sysLibcode);
	/**
	 * 不同的馆，获取不同的书柜
	 */
	public List<CollectionInfoBean> shelfNoBookColBranch(String sysLibcode);
	/**
	 * 不同的馆，获取不同的书排
	 */
	public List<ShelfNoBean> shelfNoBookRowBranch(String sysLibcode);
}
