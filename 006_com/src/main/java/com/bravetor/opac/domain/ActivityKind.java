/*
 * Holds only a nullable Integer id with its getter and setter.
 */
package com.bravetor.opac.domain;

public class ActivityKind {

	private Integer id;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
