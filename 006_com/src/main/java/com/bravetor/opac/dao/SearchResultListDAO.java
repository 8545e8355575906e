package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.SearchResultList;

import java.util.List;

/**
 * Saved search result lists. Listing and saving are deprecated. Reading, updating and deleting go
 * by rowid and are not deprecated.
 */
public interface SearchResultListDAO {
	/**
	 * 获取用户保存的检索结果列表
	 * @param rdid 用户证号
	 * @param paginator 分页
	 * @return 检索结果列表
	 */
	@Deprecated
	List<SearchResultList> getSearchResultListListByRdid(String rdid, Paginator paginator);
	
	/**
	 * 获取公共的检索结果列表
	 * @param paginator 分页
	 * @return 检索结果列表
	 */
	@Deprecated
	List<SearchResultList> getPublicResultList(Paginator paginator);
	/**
	 * 获取检索条件
	 * @param rowid	流水号
	 * @return {@link SearchResultList}
	 */
	SearchResultList getSearchResultListById(Long rowid);
	
	/**
	 * 保存检索结果日志
	 * @param searchResultList SearchResultList实体
	 * @return true 是否成功
	 */
	@Deprecated
	boolean saveSearchResultList(SearchResultList searchResultList);
	
	/**
	 * 更新检索结果
	 * @param searchResultList SearchResultList实体
	 * @return true 是否成功
	 */
	boolean updateSearchResultList(SearchResultList searchResultList);
	
	/**
	 * 根据ID删除检索结果集
	 * @param rowid 流水号
	 * @return true 是否成功
	 */
	boolean deleteSearchResultListById(Long rowid);
}
