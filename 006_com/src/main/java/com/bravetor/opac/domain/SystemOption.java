/*
 * A mutable bean holding a named option with a string value, an introduction, an Integer display
 * order, an id and two timestamps. The accessors store and return values unchanged.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class SystemOption {

	private Integer id;
	private String optionName;
	/**
	 * The value is always a String, so callers that need a number or flag must parse it
	 * themselves.
	 */
	private String optionValue;
	private String introduction;
	private Integer showOrder;
	private Date createTime;
	/**
	 * lastModifiedTime is not touched by setOptionValue or by any other setter; it changes only
	 * when setLastModifiedTime is called.
	 */
	private Date lastModifiedTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getOptionName() {
		return optionName;
	}

	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}

	public String getOptionValue() {
		return optionValue;
	}

	public void setOptionValue(String optionValue) {
		this.optionValue = optionValue;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public Integer getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(Date lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
}
