/*
 * Bean wrapping a single String with one getter and one setter and no logic.
 */
package com.bravetor.opac.domain;

public class LocalGroup {

	private String locals;

	public String getLocals() {
		return locals;
	}

	public void setLocals(String locals) {
		this.locals = locals;
	}
}
