/*
 * Declares shelf-number info lookups: beans by a String shelf number, and new-book lists by
 * integer book type id in plain and extended bean forms.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.shelfno.ShelfNoInfoBean;
import com.bravetor.opac.domain.shelfno.ShelfNoInfoExBean;

import java.util.List;

public interface ShelfNoInfoService {

	public List<ShelfNoInfoBean> findShelfInfoByShelfNo(String id);

	List<ShelfNoInfoBean> getNewBookList(int booktypeid);

	public List<ShelfNoInfoExBean> getNewBookExList(int booktypeid);
}
