/*
 * Serializable bean with a login id, display name, password and library code, all Strings that
 * start as null.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;

public class Admin implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored or transmitted instances readable after recompiling,
	 * as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String loginId;
	private String name;
	private String password;
	private String libcode;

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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}
}
