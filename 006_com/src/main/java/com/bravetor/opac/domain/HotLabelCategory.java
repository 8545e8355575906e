package com.bravetor.opac.domain;

import java.io.Serializable;

/**
 * Links a hotLabelId to a bookClass. Both are stored as given, are null until set, and are not
 * checked.
 */
public class HotLabelCategory implements Serializable {
	private Integer hotLabelId;
	private String bookClass;
	/**
	 * @return the hotLabelId
	 */
	public Integer getHotLabelId() {
		return hotLabelId;
	}
	/**
	 * @param hotLabelId the hotLabelId to set
	 */
	public void setHotLabelId(Integer hotLabelId) {
		this.hotLabelId = hotLabelId;
	}
	/**
	 * @return the bookClass
	 */
	public String getBookClass() {
		return bookClass;
	}
	/**
	 * @param bookClass the bookClass to set
	 */
	public void setBookClass(String bookClass) {
		this.bookClass = bookClass;
	}
	
}
