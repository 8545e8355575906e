/*
 * Gives callers a service face over SolrSearchDAO. Some overloads pass a ready SolrQuery straight
 * to the DAO. Others build a SolrQuery from a query type, query string, filters, sort pairs,
 * start, rows, facet options and spell-check options. The search, searchBrowseCount and
 * searchNewPublications methods run that builder and then have the DAO convert the QueryResponse
 * into result objects. Every method except bgSolrSearch passes the Reader through to the DAO.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.common.SolrSearchUtils;
import com.bravetor.opac.dao.SolrSearchDAO;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.solr.FacetOption;
import com.bravetor.opac.domain.solr.SolrSearchResult;
import com.bravetor.opac.domain.solr.SolrSearchResultBookrecno;
import com.bravetor.opac.domain.solr.SortFieldPair;
import com.bravetor.opac.domain.solr.SpellCheckOption;
import com.bravetor.opac.service.SolrSearchService;

import java.util.List;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SolrSearchServiceImpl implements SolrSearchService {
	
	@Autowired
	private SolrSearchDAO solrSearchDAO;

	@Override
	public QueryResponse solrSearch(SolrQuery solrQuery, Reader reader) {
		return solrSearchDAO.solrSearch(solrQuery, reader);
	}

	@Override
	public QueryResponse solrSearch(String queryType, String queryStr, String[] filters, List<SortFieldPair> sortFieldPairList,
			int start, int rows, FacetOption facetOption, SpellCheckOption spellCheckOption, Reader reader) {
		
		SolrQuery solrQuery = new SolrQuery();
		
		// The setters chain on the same SolrQuery, so type, query, filter queries and the paging
		// window (start offset, rows count) are all fixed before sorting is added.
		solrQuery.setQueryType(queryType).setQuery(queryStr).setFilterQueries(filters).setStart(start).setRows(rows);
		
		// A null sort list adds no sort fields, leaving ordering to the Solr request handler.
		if (sortFieldPairList != null) {
			for (SortFieldPair sortFieldPair : sortFieldPairList) {
				// Sort fields are appended in list order, so the first pair is the primary sort
				// and later pairs only break ties.
				solrQuery.addSortField(sortFieldPair.getField(), sortFieldPair.getOrder());
			}
		}
		
		// Facet and spell-check settings are applied by SolrSearchUtils. Callers in this class
		// pass null for whichever option they do not use.
		SolrSearchUtils.setFacetOption(solrQuery, facetOption);
		SolrSearchUtils.setSpellCheckOption(solrQuery, spellCheckOption);
		return solrSearchDAO.solrSearch(solrQuery, reader);
	}

	@Override
	public String solrSearch(String queryType, String queryStr, String[] filters, List<SortFieldPair> sortFieldPairList,
			int start, int rows, FacetOption facetOption, SpellCheckOption spellCheckOption, Reader reader, String wt) {
		
		// Builds exactly the same query as the QueryResponse overload. The only difference is that
		// wt goes to the DAO, which returns the response as a String rather than a parsed
		// QueryResponse.
		SolrQuery solrQuery = new SolrQuery();
		
		solrQuery.setQueryType(queryType).setQuery(queryStr).setFilterQueries(filters).setStart(start).setRows(rows);
		
		if (sortFieldPairList != null) {
			for (SortFieldPair sortFieldPair : sortFieldPairList) {
				solrQuery.addSortField(sortFieldPair.getField(), sortFieldPair.getOrder());
			}
		}
		
		SolrSearchUtils.setFacetOption(solrQuery, facetOption);
		SolrSearchUtils.setSpellCheckOption(solrQuery, spellCheckOption);
		return solrSearchDAO.solrSearch(solrQuery, reader, wt);
	}
	
	@Override
	public QueryResponse bgSolrSearch(String queryType, String queryStr, String[] filters, List<SortFieldPair> sortFieldPairList,
			int start, int rows, FacetOption facetOption, SpellCheckOption spellCheckOption) {
		// Passes the raw parameters to the DAO without building a query here and without a Reader.
		return solrSearchDAO.bgSolrSearch(queryType, queryStr, filters, sortFieldPairList, start, rows, facetOption, spellCheckOption);
	}

	@Override
	public SolrSearchResult search(String queryType, String queryStr, String[] filters, List<SortFieldPair> sortFieldPairList,
			int start, int rows, FacetOption facetOption, SpellCheckOption spellCheckOption, Reader reader) {
		// Runs the builder overload and then hands the response to the DAO for conversion into a
		// SolrSearchResult.
		QueryResponse queryResponse = solrSearch(queryType, queryStr, filters, sortFieldPairList, start, rows, facetOption, spellCheckOption, reader);
		SolrSearchResult solrSearchResult = solrSearchDAO.convertSearchResult(queryResponse);
		return solrSearchResult;
	}

	@Override
	public SolrSearchResult search(SolrQuery solrQuery, Reader reader) {
		return solrSearchDAO.search(solrQuery, reader);
	}

	@Override
	public SolrSearchResultBookrecno searchBrowseCount(String queryStr, String[] filters, 
			List<SortFieldPair> sortFieldPairList, int start, int rows, Reader reader) {
		// Fixed query type for browse counts. Facets and spell check are passed as null.
		String queryType = "search_count";
		QueryResponse queryResponse = solrSearch(queryType, queryStr, filters, sortFieldPairList, start, rows, null, null, reader);
		SolrSearchResultBookrecno solrSearchResultBookrecno = solrSearchDAO.convertSearchResultBookrecno(queryResponse);
		return solrSearchResultBookrecno;
	}

	@Override
	public SolrSearchResultBookrecno searchBrowseCount(SolrQuery solrQuery, Reader reader) {
		return solrSearchDAO.searchBrowseCount(solrQuery, reader);
	}

	@Override
	public SolrSearchResult searchNewPublications(String queryStr, String[] filters, 
			List<SortFieldPair> sortFieldPairList, int start, int rows, FacetOption facetOption, Reader reader) {
		// Fixed query type for new publications. Facets are kept, and spell check is passed as
		// null.
		String queryType = "search_newpublications";
		return search(queryType, queryStr, filters, sortFieldPairList, start, rows, facetOption, null, reader);
	}

	@Override
	public SolrSearchResult searchNewPublications(SolrQuery solrQuery, Reader reader) {
		return solrSearchDAO.searchNewPublications(solrQuery, reader);
	}
	
}
