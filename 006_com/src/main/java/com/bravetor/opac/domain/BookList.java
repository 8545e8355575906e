/*
 * Plain JavaBean for a reader's named book list: an Integer id, a name, a description, creation
 * and modification times, a privacy value and the owner's readerRdid. No field is kept in step
 * with another, so modifiedTime changes only when a caller sets it.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class BookList {

	private Integer id;
	private String listName;
	private String description;
	private Date createTime;
	private Date modifiedTime;
	/**
	 * Stored as an Integer, not a boolean, and this class leaves the meaning of each value to its
	 * callers.
	 */
	private Integer privacy;
	private String readerRdid;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public Integer getPrivacy() {
		return privacy;
	}

	public void setPrivacy(Integer privacy) {
		this.privacy = privacy;
	}

	public String getReaderRdid() {
		return readerRdid;
	}

	public void setReaderRdid(String readerRdid) {
		this.readerRdid = readerRdid;
	}
}
