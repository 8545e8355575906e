/*
 * Same shape as SolrSearchResult but with BiblioSearchResultBookrecnoSolrDocument rows and no
 * spell-check response. It holds the hit count, start offset, timings, result list and facet
 * fields, each set by the search code and read back by callers.
 */
package com.bravetor.opac.domain.solr;

import java.util.List;

import org.apache.solr.client.solrj.response.FacetField;

public class SolrSearchResultBookrecno {

	private Long numFound;
	private Long start;
	/**
	 * getqTime and setqTime keep the lower-case q, so bean tools name the property qTime.
	 */
	private Integer qTime;
	private Long elapsedTime;
	/**
	 * The list is null until set; there is no empty default.
	 */
	private List<BiblioSearchResultBookrecnoSolrDocument> searchResultList;
	private List<FacetField> facetFieldList;

	public Long getNumFound() {
		return numFound;
	}

	public void setNumFound(Long numFound) {
		this.numFound = numFound;
	}

	public Long getStart() {
		return start;
	}

	public void setStart(Long start) {
		this.start = start;
	}

	public Integer getqTime() {
		return qTime;
	}

	public void setqTime(Integer qTime) {
		this.qTime = qTime;
	}

	public Long getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(Long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public List<BiblioSearchResultBookrecnoSolrDocument> getSearchResultList() {
		return searchResultList;
	}

	public void setSearchResultList(List<BiblioSearchResultBookrecnoSolrDocument> searchResultList) {
		this.searchResultList = searchResultList;
	}

	public List<FacetField> getFacetFieldList() {
		return facetFieldList;
	}

	public void setFacetFieldList(List<FacetField> facetFieldList) {
		this.facetFieldList = facetFieldList;
	}
}
