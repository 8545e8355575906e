/*
 * A serializable pair that links a location code to the library that owns it. Both strings start
 * as null, and neither setter checks, trims or changes its input.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;

public class ForbidReserveCurLocal implements Serializable {
	private static final long serialVersionUID = 1L;
	private String localCode;       //馆藏地代码
	private String libCode;         //馆藏地所属机构

	public String getLocalCode() {
		return localCode;
	}
	public void setLocalCode(String localCode) {
		this.localCode = localCode;
	}
	public String getLibCode() {
		return libCode;
	}
	public void setLibCode(String libCode) {
		this.libCode = libCode;
	}
}
