/*
 * A mutable bean of fourteen String fields, each with a getter and setter that store and return
 * the value unchanged. Nothing is validated, trimmed or defaulted, so every field reads null until
 * its setter runs, and a later set replaces the earlier value.
 */
package com.bravetor.opac.domain;

public class PMarcDC {

	private String title;
	/**
	 * The identifier is a single String, so several values can be kept here only if the caller
	 * joins them into one.
	 */
	private String identifier;
	private String subject;
	private String description;
	private String coverage;
	private String publisher;
	/**
	 * The date is kept as text rather than as a Date, so whatever format a caller supplies is
	 * stored unparsed and unchecked. Sorting on it compares characters, not calendar order.
	 */
	private String dateStr;
	private String language;
	private String contributor;
	private String creator;
	private String format;
	private String type;
	private String source;
	private String relation;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCoverage() {
		return coverage;
	}

	public void setCoverage(String coverage) {
		this.coverage = coverage;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getContributor() {
		return contributor;
	}

	public void setContributor(String contributor) {
		this.contributor = contributor;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}
}
