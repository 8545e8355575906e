/*
 * Looks up shelved items by shelf number, and fetches the newest books as either basic or extended
 * beans, limited by topCount.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.shelfno.ShelfNoInfoBean;
import com.bravetor.opac.domain.shelfno.ShelfNoInfoExBean;

import java.util.List;

public interface ShelfNoInfoDAO {

	/**
	 * 根据架号查询
	 */
	public List<ShelfNoInfoBean> findShelfInfoByShelfNo(String shelfNo);

	/**
	 * 获取新增图书
	 */
	public List<ShelfNoInfoBean> getNewBookList(int topCount);
	
	/**
	 * 获取新增图书信息
	 */
	public List<ShelfNoInfoExBean> getNewBookExList(int topCount);
}
