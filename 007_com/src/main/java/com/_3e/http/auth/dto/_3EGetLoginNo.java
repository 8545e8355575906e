/*
 * Serializable request bean carrying a phone number and a user type, both as unchecked strings.
 */
package com._3e.http.auth.dto;

import java.io.Serializable;

public class _3EGetLoginNo implements Serializable {
private static final long serialVersionUID = 1L;
	
	private String phoneNum;
	
	private String usertype;

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	
	
	
	
}
