/*
 * Declares Solr-based searching of bibliographic records. Most operations come in two forms: one
 * takes a ready SolrQuery, and the other takes a query string, filters, sort pairs, a start and
 * rows window, and sometimes facet and spell-check options. Results are returned as a raw
 * QueryResponse, a parsed SolrSearchResult, a bookrecno-only SolrSearchResultBookrecno for browse
 * counts, or a String for the variant that takes an accept argument. Every method except
 * bgSolrSearch also takes the Reader.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.solr.FacetOption;
import com.bravetor.opac.domain.solr.SolrSearchResult;
import com.bravetor.opac.domain.solr.SolrSearchResultBookrecno;
import com.bravetor.opac.domain.solr.SortFieldPair;
import com.bravetor.opac.domain.solr.SpellCheckOption;

import java.util.List;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.response.QueryResponse;

/**
 * @decription : 基于Solr构建对图书信息的更为快速的全文搜索服务。
 */
public interface SolrSearchService {

	/**
	 * 调用Solr 进行搜索
	 * @param query
	 * @return
	 */
	public QueryResponse solrSearch(final SolrQuery query, Reader reader);
	
	/**
	 * Takes the query as separate parts, including a collection name, instead of a prepared
	 * SolrQuery; the same parameter list is used by search at 456 and by the String-returning
	 * solrSearch that adds accept.
	 */
	public QueryResponse solrSearch(final String queryStr, final String collection, final String[] filters, final List<SortFieldPair> sorts, final int start, final int rows, FacetOption facetOption, SpellCheckOption spellCheckOption, Reader reader);

	/**
	 * 调用Solr 进行搜索，并返回解析后的查询结果对象。
	 * @param query
	 * @return
	 */
	public SolrSearchResult search(final SolrQuery query, Reader reader);

	public SolrSearchResult  search(final String queryStr, final String collection, final String[] filters, final List<SortFieldPair> sorts, final int start, final int rows, FacetOption facetOption, SpellCheckOption spellCheckOption, Reader reader);
	
	/**
	 * 书目浏览时，调用Solr获取书目号查询搜索结果。
	 * @param query
	 * @return
	 */
	public SolrSearchResultBookrecno searchBrowseCount(final SolrQuery query, Reader reader);
	
	/**
	 * This form takes no collection, facet or spell-check options, only the query, filters, sorts,
	 * paging window and Reader.
	 */
	public SolrSearchResultBookrecno searchBrowseCount(final String queryStr, final String[] filters, final List<SortFieldPair> sorts, final int start, final int rows, Reader reader);
	
	/**
	 * 调用Solr 获取新书信息
	 * @param solrQuery
	 * @param reader
	 * @return
	 */
	public SolrSearchResult searchNewPublications(SolrQuery solrQuery, Reader reader);
	
	/**
	 * Unlike search, this form takes a facet option but no collection and no spell-check option.
	 */
	public SolrSearchResult  searchNewPublications(final String queryStr, final String[] filters, final List<SortFieldPair> sorts, final int start, final int rows, FacetOption facetOption, Reader reader);

	/**
	 * 调用静默搜索
	 * @param queryStr
	 * @param collection
	 * @param filters
	 * @param sorts
	 * @param start
	 * @param rows
	 * @param facetOption
	 * @param spellCheckOption
	 * @return
	 */
	public String solrSearch(final String queryStr, final String collection, final String[] filters, final List<SortFieldPair> sorts, final int start, final int rows, FacetOption facetOption, SpellCheckOption spellCheckOption, Reader reader, String accept);

	/**
	 * Uses the same query parameters as the long solrSearch but is the only method here without a
	 * Reader argument.
	 */
	QueryResponse bgSolrSearch(String queryStr, String collection, String[] filters, final List<SortFieldPair> sorts, int start, int rows, FacetOption facetOption, SpellCheckOption spellCheckOption);

}
