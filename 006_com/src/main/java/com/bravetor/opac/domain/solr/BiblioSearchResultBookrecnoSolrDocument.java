/*
 * SolrJ bean that binds only the Solr field id to bookrecno, so each search result document yields
 * just its record number.
 */
package com.bravetor.opac.domain.solr;

import java.io.Serializable;

import org.apache.solr.client.solrj.beans.Field;

public class BiblioSearchResultBookrecnoSolrDocument implements Serializable{

	private static final long serialVersionUID = 6390181780314540310L;
	
	@Field("id")
	private String bookrecno;

	public String getBookrecno() {
		return bookrecno;
	}

	public void setBookrecno(String bookrecno) {
		this.bookrecno = bookrecno;
	}

}
