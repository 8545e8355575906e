/*
 * Declares reads of child categories by parent id and of a map from category name to its
 * description.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.BookSciCategory;

import java.util.List;
import java.util.Map;

public interface BookSciCategoryDAO {
	/**
	 *
	 * @param parentId
	 * @return
	 */
	public List<BookSciCategory> getBookSciCategoryList(Long parentId);
	
	/**
	 * 获得名字到描述的映射
	 * @return
	 */
	public Map<String,String> getName2CategorydescMap();
	
}
