/*
 * Declares reads of child stat categories by parent id and a type string, and of a
 * name-to-description map drawn from a caller-named table.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.BookStatCategory;

import java.util.List;
import java.util.Map;

public interface BookStatCategoryDAO {
	/**
	 * 
	 * @param parentId
	 * @return
	 */
	public List<BookStatCategory> getBookStatCategoryList(Long parentId,String type);
	
	/**
	 * 获得名字到描述的映射
	 * @return
	 */
	public Map<String,String> getName2CategorydescMap(String tablename);
	
}
