/*
 * Serves a reader's saved search results and the public list of them, splitting the work between
 * two data sources: listing and saving go through the MyBatis mapper, while lookup, update and
 * delete by id go through the DAO. Both list methods use PageHelper, which pages only the next
 * query run on the current thread, so startPage is called right before the mapper query and the
 * total it counts is copied back into the caller's Paginator.
 */
package com.bravetor.opac.service.impl;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.bravetor.opac.dao.SearchResultListDAO;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.SearchResultList;
import com.bravetor.opac.mapper.SearchResultMapper;
import com.bravetor.opac.service.SearchResultListService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Name SearchResultListServiceImpl 
 * @Description 检索结果Service
 *
 */

@Service
public class SearchResultListServiceImpl implements SearchResultListService{

    private Logger logger = LoggerFactory.getLogger(this.getClass());
	
	@Autowired
	public SearchResultListDAO searchResultListDAO;
	@Autowired
	private SearchResultMapper searchResultMapper;

	@Override
	public List<SearchResultList> getSearchResultListListByRdid(String rdid, Paginator paginator) {
	    // page stays null when no Paginator is given, so the query runs unpaged and no total is
	    // written back. Example: page 2 with rows 10 returns rows 11 to 20, and init receives the
	    // full match count, cast from long to int.
	    Page page = null;
	    if(paginator!=null){
            page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
        }

        List<SearchResultList> resultList = searchResultMapper.getSearchResultList(rdid);

	    if(page!=null){
	        paginator.init((int)page.getTotal());
        }
        return resultList;
	}

	@Override
	public SearchResultList getSearchResultListById(Long id) {
		return searchResultListDAO.getSearchResultListById(id);
	}

	@Override
	public boolean saveSearchResultList(SearchResultList searchResultList) {
		try {
		    // Success means at least one row was written; any exception from the insert is logged
		    // and reported as false instead of being thrown.
		    return searchResultMapper.saveSearchResult(searchResultList)>0;
		} catch (Exception e) {
		    logger.error("Saving Search Result Error.",e);
			return false;
		}
	}

	@Override
	public boolean updateSearchResultList(SearchResultList searchResultList) {
		return searchResultListDAO.updateSearchResultList(searchResultList);
	}

	@Override
	public boolean deleteSearchResultListById(Long id) {
		return searchResultListDAO.deleteSearchResultListById(id);
	}

	@Override
	public List<SearchResultList> getPublicResultList(Paginator paginator) {
        Page page = null;
        if(paginator!=null){
            page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
        }
        // Same paging steps as the per-reader listing, but passes null as the reader id to the
        // same mapper query.
        List<SearchResultList> resultList = searchResultMapper.getSearchResultList(null);
        if(page!=null){
            paginator.init((int)page.getTotal());
        }
        return resultList;
	}

}
