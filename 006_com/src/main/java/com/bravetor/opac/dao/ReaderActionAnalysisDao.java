package com.bravetor.opac.dao;

import com.bravetor.opac.domain.BookCommendAnalysis;
import com.bravetor.opac.domain.BookFacetSearchAnalysis;
import com.bravetor.opac.domain.BookSearchCountAnalysis;
import com.bravetor.opac.domain.ModuleAnalysis;

/**
 *  读者检索行为统计 DAO <br>
 *  Access the database
 *  
 * 
 */
public interface ReaderActionAnalysisDao {
	
	/**
	 * 记录系统模块停留统计分析
	 * @param moduleAnalysis 参数封装对象
	 */
	public void addModuleAnalysis(ModuleAnalysis moduleAnalysis);
	/**
	 * 记录检索词点击统计分析
	 * @param bookSearchCountAnalysis 参数封装对象
	 */
	public void addBookSearchCountAnalysis(BookSearchCountAnalysis bookSearchCountAnalysis);
	/**
	 * 记录检索词点击后的系统模块分布统计分析
	 * @param bookFacetSearchAnalysis 参数封装对象
	 */
	public void addBookFacetSearchAnalysis(BookFacetSearchAnalysis bookFacetSearchAnalysis);
	/**
	 * 评分分析
	 * @param bookCommendAnalysis 参数封装对象
	 */
	public void addBookCommendAnalysis(BookCommendAnalysis bookCommendAnalysis);
}
