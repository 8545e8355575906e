/*
 * Pairs a type code with its description as a plain bean with no validation; both fields are null
 * until set.
 */
package com.bravetor.opac.domain;

/**
 * 预约类型表
 */
public class PSerType {
	private String serType;  //类型代码
	private String serDesc; //类型描述

	public String getSerType() {
		return serType;
	}

	public void setSerType(String serType) {
		this.serType = serType;
	}

	public String getSerDesc() {
		return serDesc;
	}

	public void setSerDesc(String serDesc) {
		this.serDesc = serDesc;
	}
}
