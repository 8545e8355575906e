/*
 * A mutable bean of eight fields, each with a getter and setter that store and return the value
 * unchanged. Nothing is checked, trimmed or defaulted, so every field reads null until it is set.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class PromptMsg {

	private String content;
	/**
	 * The id is an Integer, so an unsaved or unset object reports null rather than 0.
	 */
	private Integer id;
	private String descript;
	/**
	 * Both Date fields are stored and returned by reference, not copied, so mutating a returned
	 * Date alters this object's value.
	 */
	private Date createTime;
	private Date modifiedTime;
	private String language;
	/**
	 * The underscore in this field's name carries into its getter and setter names.
	 */
	private String language_descript;
	private String extension;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(Date modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguage_descript() {
		return language_descript;
	}

	public void setLanguage_descript(String language_descript) {
		this.language_descript = language_descript;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
