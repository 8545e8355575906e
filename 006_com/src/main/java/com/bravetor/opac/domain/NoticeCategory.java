/*
 * Plain bean of four values with pass-through getters and setters.
 */
package com.bravetor.opac.domain;

public class NoticeCategory {

	private String name;
	/**
	 * Boxed, so an unset order is null; sorting categories by it after unboxing throws
	 * NullPointerException on that null.
	 */
	private Integer showOrder;
	private String describe;
	private Integer id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
