/*
 * A mutable bean that pairs a property name with a string value, plus an introduction text and an
 * Integer display order. The accessors store and return values unchanged.
 */
package com.bravetor.opac.domain;

public class PropNameValuePair {

	private String propName;
	private String propValue;
	private String introduction;
	/**
	 * The order is an Integer, so it is null when unset. Comparing or unboxing it while it is null
	 * throws NullPointerException.
	 */
	private Integer showOrder;

	public String getPropName() {
		return propName;
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}

	public String getPropValue() {
		return propValue;
	}

	public void setPropValue(String propValue) {
		this.propValue = propValue;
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
}
