/*
 * Holds a single String cataname with its getter and setter.
 */
package com.bravetor.opac.domain;

public class CatalogNew {

	private String cataname;

	public String getCataname() {
		return cataname;
	}

	public void setCataname(String cataname) {
		this.cataname = cataname;
	}
}
