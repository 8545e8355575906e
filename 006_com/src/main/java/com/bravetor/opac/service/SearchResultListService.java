/*
 * Declares storage operations for SearchResultList records: per-reader and public paged lists,
 * lookup and delete by Long id, and save and update that report success as a boolean.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.SearchResultList;

import java.util.List;

/**
 * 检索列表服务
 */
public interface SearchResultListService {

	List<SearchResultList> getSearchResultListListByRdid(String rdid, Paginator paginator);

	List<SearchResultList> getPublicResultList(Paginator paginator);

	SearchResultList getSearchResultListById(Long id);

	boolean saveSearchResultList(SearchResultList t);

	boolean updateSearchResultList(SearchResultList t);

	boolean deleteSearchResultListById(Long id);
	
}
