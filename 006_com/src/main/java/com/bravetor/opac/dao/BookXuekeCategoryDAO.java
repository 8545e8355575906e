/*
 * Declares reads of all BookXuekeCategory rows or of the children of one parent id.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.BookXuekeCategory;

import java.util.List;

public interface BookXuekeCategoryDAO {
	
	/**
	 * 查询所有的数据
	 */
	public List<BookXuekeCategory> queryAll();
	
	/**
	 * 根据父分类id查询该分类下所有子分类
	 */
	public List<BookXuekeCategory> queryBookXuekeCategoryByParentId(Long parentId);
}
