/*
 * Declares reads of order records for one bookrecno and of order counts for many bookrecnos, keyed
 * by bookrecno.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.BookOrder;

import java.util.List;
import java.util.Map;

public interface BookOrderDAO {
	
	/**
	 * 根据bookrecno获取图书订购记录列表
	 * @param bookrecno
	 * @return
	 */
	public List<BookOrder> getBookOrderListByBookrecno(Long bookrecno);
	
	/**
	 * 获取多个bookrecno的订购人次Map
	 * @param bookrecnoList
	 * @return
	 */
	public Map<Long, Integer> getBookOrderCountMap(List<Long> bookrecnoList);
	
}
