/*
 * Bean wrapping a single String token with one getter and one setter.
 */
package com.bravetor.opac.domain;

public class OpenlibMessage {

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
