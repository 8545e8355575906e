package com.bravetor.opac.domain.solr;

import java.io.Serializable;

/**
 * @purpose: facet field limit pair
 */
public class FacetFieldLimitPair implements Serializable {

	private static final long serialVersionUID = -8463257829360808390L;

	private String facetField;

	private Integer facetFieldLimit;

	public FacetFieldLimitPair() {

	}

	/**
	 * Neither argument is checked; a null field or limit is stored as given.
	 */
	public FacetFieldLimitPair(String facetField, Integer facetFieldLimit) {
		this.facetField = facetField;
		this.facetFieldLimit = facetFieldLimit;
	}

	/**
	 * @return return the facetField
	 */
	public String getFacetField() {
		return facetField;
	}

	/**
	 * @param facetField the facetField to set
	 */
	public void setFacetField(String facetField) {
		this.facetField = facetField;
	}

	/**
	 * @return return the facetFieldLimit
	 */
	public Integer getFacetFieldLimit() {
		return facetFieldLimit;
	}

	/**
	 * @param facetFieldLimit the facetFieldLimit to set
	 */
	public void setFacetFieldLimit(Integer facetFieldLimit) {
		this.facetFieldLimit = facetFieldLimit;
	}

	/**
	 * Equal field and limit give equal hashes. Example: with both null, 31*(31*1+0)+0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((facetField == null) ? 0 : facetField.hashCode());
		result = prime * result
				+ ((facetFieldLimit == null) ? 0 : facetFieldLimit.hashCode());
		return result;
	}
}
