/*
 * Reads recommended titles, either as a fixed number of records or as one page chosen by a
 * Paginator.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.RecommendedBook;

import java.util.List;

public interface RecommendedBookDAO {
	/**
	 * 读取推荐书目
	 * 
	 * @param recordCount 记录数量
	 * @return 推荐书目列表
	 */
	public List<RecommendedBook> getRecommendedBiblios(int recordCount);
	
	public List<RecommendedBook> getRecommendedBookList(final Paginator paginator);
}
