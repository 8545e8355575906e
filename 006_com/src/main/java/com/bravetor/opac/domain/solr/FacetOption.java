package com.bravetor.opac.domain.solr;

import java.io.Serializable;
import java.util.List;

/**
 * @purpose: facet option
 */
public class FacetOption implements Serializable {

	private static final long serialVersionUID = -4493225543593783040L;

	/**
	 * All settings are wrapper types, so null stands for "not set" as distinct from false or 0.
	 */
	private Boolean isFacet;
	private String facetQuery;
	private Integer facetMinCount;
	private Integer facetLimit;
	/**
	 * The lists are stored by reference, so later changes to a caller's list show up here and
	 * change hashCode.
	 */
	private List<String> facetFieldList;
	private List<FacetFieldLimitPair> facetFieldLimitPairList;

	public FacetOption() {

	}

	/**
	 * @param isFacet
	 *            facet.on
	 */
	public FacetOption(Boolean isFacet) {
		this.isFacet = isFacet;
	}

	/**
	 * @return return the isFacet
	 */
	public Boolean getIsFacet() {
		return isFacet;
	}

	/**
	 * @param isFacet
	 *            the isFacet to set
	 */
	public void setIsFacet(Boolean isFacet) {
		this.isFacet = isFacet;
	}

	/**
	 * @return return the facetQuery
	 */
	public String getFacetQuery() {
		return facetQuery;
	}

	/**
	 * @param facetQuery
	 *            the facetQuery to set
	 */
	public void setFacetQuery(String facetQuery) {
		this.facetQuery = facetQuery;
	}

	/**
	 * @return return the facetMinCount
	 */
	public Integer getFacetMinCount() {
		return facetMinCount;
	}

	/**
	 * @param facetMinCount
	 *            the facetMinCount to set
	 */
	public void setFacetMinCount(Integer facetMinCount) {
		this.facetMinCount = facetMinCount;
	}

	/**
	 * @return return the facetLimit
	 */
	public Integer getFacetLimit() {
		return facetLimit;
	}

	/**
	 * @param facetLimit
	 *            the facetLimit to set
	 */
	public void setFacetLimit(Integer facetLimit) {
		this.facetLimit = facetLimit;
	}

	/**
	 * @return return the facetFieldList
	 */
	public List<String> getFacetFieldList() {
		return facetFieldList;
	}

	public void setFacetFieldList(List<String> facetFieldList) {
		this.facetFieldList = facetFieldList;
	}

	/**
	 * @return return the facetFieldLimitPairList
	 */
	public List<FacetFieldLimitPair> getFacetFieldLimitPairList() {
		return facetFieldLimitPairList;
	}

	/**
	 * @param facetFieldLimitPairList
	 *            the facetFieldLimitPairList to set
	 */
	public void setFacetFieldLimitPairList(
			List<FacetFieldLimitPair> facetFieldLimitPairList) {
		this.facetFieldLimitPairList = facetFieldLimitPairList;
	}

	/**
	 * Term order matters, so the same value in a different field gives a different hash. With
	 * every field null the result is 31^6 = 887503681. List hashes depend on element order.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((facetFieldLimitPairList == null) ? 0
						: facetFieldLimitPairList.hashCode());
		result = prime
				* result
				+ ((facetFieldList == null) ? 0 : facetFieldList.hashCode());
		result = prime * result
				+ ((facetLimit == null) ? 0 : facetLimit.hashCode());
		result = prime * result
				+ ((facetMinCount == null) ? 0 : facetMinCount.hashCode());
		result = prime * result
				+ ((facetQuery == null) ? 0 : facetQuery.hashCode());
		result = prime * result + ((isFacet == null) ? 0 : isFacet.hashCode());
		return result;
	}

}
