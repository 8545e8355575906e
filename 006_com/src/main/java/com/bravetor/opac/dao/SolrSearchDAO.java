package com.bravetor.opac.dao;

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
 * Solr search access. Most calls take a Reader with the query. bgSolrSearch takes none: it builds
 * from a phrase, a library code and search terms, pages by offset and pageSize, and applies facet
 * and spell-check options. convertSearchResult and convertSearchResultBookrecno turn a raw
 * QueryResponse into the two result beans.
 */
public interface SolrSearchDAO {

	/** 所有Solr检索最原始入口 **/ 
	QueryResponse solrSearch(SolrQuery solrQuery, Reader reader);

	/**
	 * 根据solr检索式获取指定字段的检索结果
	 * 
	 * @param solrQuery
	 *            solr的检索式
	 * @param reader
	 *            用户信息
	 * @param colFl
	 *            选中的检索的域的字段名
	 * @return 检索结果
	 */
	String solrSearch(SolrQuery solrQuery, Reader reader, String colFl);

	/**
	 * 检索
	 * @param solrQuery
	 *            solr的检索式
	 * @param reader
	 *            用户信息
	 * @return 检索结果
	 */
	SolrSearchResult search(SolrQuery solrQuery, Reader reader);

	/**
	 * 专用于浏览分类号计数
	 * @param solrQuery solr的检索式
	 * @param reader 检索用户
	 * @return 检索结果
	 */
	SolrSearchResultBookrecno searchBrowseCount(SolrQuery solrQuery, Reader reader);

	/**
	 * 使用SOLR检索新书，供新书推荐RSS使用
	 * @param solrQuery 检索信息
	 * @param reader 读者
	 * @return 新书详细信息列表
	 */
	SolrSearchResult searchNewPublications(SolrQuery solrQuery, Reader reader);

	/**
	 * 将solr检索结果转为相应的自定义bean
	 * @param rsp 检索结果
	 * @return 检索结果bean
	 */
	SolrSearchResult convertSearchResult(QueryResponse rsp);
	
	/**
	 * 将solr检索结果转为相应的自定义bean
	 * @param rsp 检索结果
	 * @return 检索结果bean
	 */
	SolrSearchResultBookrecno convertSearchResultBookrecno(QueryResponse rsp);
	
	// 后台检索
	public QueryResponse bgSolrSearch(final String searchPhrase, final String sysLibcode, final String[] searchStrArr, 
			final List<SortFieldPair> sortFieldList, final int offset, final int pageSize, final FacetOption facetOption, final SpellCheckOption spellCheckOption);
	
}
