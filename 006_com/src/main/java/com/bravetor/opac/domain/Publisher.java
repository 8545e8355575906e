/*
 * Holds one name string through a plain getter and setter; the value is null until it is set.
 */
package com.bravetor.opac.domain;

public class Publisher {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
