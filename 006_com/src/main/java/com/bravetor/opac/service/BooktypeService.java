package com.bravetor.opac.service;

import com.bravetor.opac.domain.Booktype;

import java.util.List;
import java.util.Map;

public interface BooktypeService {
	/**
	 * Full list. getBooktypeMapWithCache gives the same types as an Integer-to-String map.
	 */
	public List<Booktype> getBooktypeList();
	
	/**
	 * 根据类别ID查询类别实体.
	 * @param typeNo 类别ID
	 * @return 类别实体
	 */
	public Booktype getBooktypeByTypeNo(Integer typeNo);
	
	/**
	 * 获得类别映射表
	 * @return
	 */
	public Map<Integer,String> getBooktypeMapWithCache();
}
