/*
 * Declares reads of all Booktype rows, of one row by typeNo, and of a typeNo-to-description map
 * whose method name marks it as cached.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Booktype;

import java.util.List;
import java.util.Map;

public interface BooktypeDAO {
	/**
	 * 获取Booktype列表
	 * @return
	 */
	public List<Booktype> getBooktypeList();
	
	/**
	 * 根据typeNo获取Booktype
	 * @return
	 */
	public Booktype getBooktypeByTypeNo(Integer typeNo);
	
	
	/**
	 * 得到typeno到typedesc的map
	 * @return
	 */
	public Map<Integer,String> getBooktypeMapWithCache();
}
