/*
 * SolrJ result bean. Each @Field annotation names the Solr field whose value the SolrJ document
 * binder copies into the annotated Java field when results are read with getBeans. Apart from
 * score, every mapped value is a String, including price, page and publication date, so no numeric
 * or date parsing happens here. A Solr field absent from a returned document leaves the matching
 * Java field null. toString reports all instance fields through reflection.
 */
package com.bravetor.opac.domain.solr;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.solr.client.solrj.beans.Field;

/**
 * @Purpose: common bibliographic list search result at a page
 * 
 */
public class BiblioSearchResultSolrDocument  implements Serializable {

	private static final long serialVersionUID = 5183782549421710509L;
	
	/**
	 * Binds the score pseudo-field, which Solr returns only when the query's field list requests
	 * it. Otherwise this stays null. The boxed Float lets a missing score read as null instead of
	 * 0.
	 */
	@Field("score")
	private Float score;
	/**
	 * The Solr unique key id maps to bookrecno, the same binding the bookrecno-only result bean
	 * uses.
	 */
	@Field("id")
	private String bookrecno;
	/**
	 * The *_meta names here and below are Solr field names and must match the index schema
	 * exactly. A misspelled name binds nothing and leaves the Java field null, with no error
	 * raised.
	 */
	@Field("author_meta")
	private String authorMeta;
	@Field("classno_meta")
	private String classNoMeta;
	@Field("isbn_meta")
	private String isbnMeta;
	@Field("page_meta")
	private String pageMeta;
	/**
	 * Price is kept as a String, so whatever text the index stores, currency marks included,
	 * passes through unchanged.
	 */
	@Field("price_meta")
	private String priceMeta;
	@Field("publisher_meta")
	private String publisherMeta;
	@Field("pubdate_meta")
	private String pubDateMeta;
	@Field("title_meta")
	private String titleMeta;
	@Field("subject_meta")
	private String subjectMeta;
	@Field("booktype_meta")
	private String bookTypeMeta;
	
	public Float getScore() {
		return score;
	}
	public void setScore(Float score) {
		this.score = score;
	}
	public String getBookrecno() {
		return bookrecno;
	}
	public void setBookrecno(String bookrecno) {
		this.bookrecno = bookrecno;
	}
	public String getAuthorMeta() {
		return authorMeta;
	}
	public void setAuthorMeta(String authorMeta) {
		this.authorMeta = authorMeta;
	}
	public String getClassNoMeta() {
		return classNoMeta;
	}
	public void setClassNoMeta(String classNoMeta) {
		this.classNoMeta = classNoMeta;
	}
	public String getIsbnMeta() {
		return isbnMeta;
	}
	public void setIsbnMeta(String isbnMeta) {
		this.isbnMeta = isbnMeta;
	}
	public String getPageMeta() {
		return pageMeta;
	}
	public void setPageMeta(String pageMeta) {
		this.pageMeta = pageMeta;
	}
	public String getPriceMeta() {
		return priceMeta;
	}
	public void setPriceMeta(String priceMeta) {
		this.priceMeta = priceMeta;
	}
	public String getPublisherMeta() {
		return publisherMeta;
	}
	public void setPublisherMeta(String publisherMeta) {
		this.publisherMeta = publisherMeta;
	}
	public String getPubDateMeta() {
		return pubDateMeta;
	}
	public void setPubDateMeta(String pubDateMeta) {
		this.pubDateMeta = pubDateMeta;
	}
	public String getTitleMeta() {
		return titleMeta;
	}
	public void setTitleMeta(String titleMeta) {
		this.titleMeta = titleMeta;
	}
	public String getSubjectMeta() {
		return subjectMeta;
	}
	public void setSubjectMeta(String subjectMeta) {
		this.subjectMeta = subjectMeta;
	}
	public String getBookTypeMeta() {
		return bookTypeMeta;
	}
	public void setBookTypeMeta(String bookTypeMeta) {
		this.bookTypeMeta = bookTypeMeta;
	}
	
	/**
	 * reflectionToString prints the class name, an identity hash and each instance field as
	 * name=value. The static serialVersionUID is left out.
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
