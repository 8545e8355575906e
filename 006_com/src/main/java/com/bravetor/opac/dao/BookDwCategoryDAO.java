/*
 * Declares reads of Dewey classification categories by parent id or parent name, the full list,
 * and a map from category name to description.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.BookDwCategory;

import java.util.List;
import java.util.Map;

public interface BookDwCategoryDAO {
	/**
	 *
	 * @param parentId
	 * @return
	 */
	public List<BookDwCategory> getBookDwCategoryList(Long parentId);

	/**
	 *
	 * @param parentName
	 * @return
	 */
	public List<BookDwCategory> getBookDwCategoryListByParentName(String parentName);
	
	/**
	 * 获得所有杜威分类法
	 * @return
	 */
	public List<BookDwCategory> getAllDwCategory();
	
	
	/**
	 * 获得名字到描述的映射
	 * @return
	 */
	public Map<String,String> getName2CategorydescMap();

}
