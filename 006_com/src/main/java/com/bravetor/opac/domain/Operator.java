/*
 * Serializable bean of six values with plain getters and setters. Its fields are an Integer and
 * Strings, all serializable, so an instance can be written with Java serialization as it stands.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;

public class Operator implements Serializable {

	/**
	 * Fixed at 1, so serialized instances stay readable after field changes that Java
	 * serialization treats as compatible.
	 */
	private static final long serialVersionUID = 1L;

	private Integer recno;
	private String libcode;
	private String loginId;
	private String name;
	private String workSize;
	private String style;

	public Integer getRecno() {
		return recno;
	}

	public void setRecno(Integer recno) {
		this.recno = recno;
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWorkSize() {
		return workSize;
	}

	public void setWorkSize(String workSize) {
		this.workSize = workSize;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}
}
