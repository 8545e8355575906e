/*
 * Pairs a field name with a SolrQuery.ORDER, filled either through the two-argument constructor or
 * through the empty one followed by the setters.
 */
package com.bravetor.opac.domain.solr;

import org.apache.solr.client.solrj.SolrQuery;

/**
 * A Solr sort clause: the field and its order.
 */
public class SortFieldPair {

	private String field;
	private SolrQuery.ORDER order;

	/**
	 * Leaves field and order null until the setters run.
	 */
	public SortFieldPair() {
	}

	public SortFieldPair(String field, SolrQuery.ORDER order) {
		this.field = field;
		this.order = order;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public SolrQuery.ORDER getOrder() {
		return order;
	}

	public void setOrder(SolrQuery.ORDER order) {
		this.order = order;
	}
}
