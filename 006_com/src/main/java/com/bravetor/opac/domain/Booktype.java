/*
 * Pairs an Integer typeNo with its typeName; both stay null until set.
 */
package com.bravetor.opac.domain;

public class Booktype {

	private Integer typeNo;
	private String typeName;

	public Integer getTypeNo() {
		return typeNo;
	}

	public void setTypeNo(Integer typeNo) {
		this.typeNo = typeNo;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
