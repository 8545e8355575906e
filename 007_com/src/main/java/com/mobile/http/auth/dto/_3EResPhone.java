/*
 * Serializable holder pairing a verification code with its expiry time, both kept as plain strings
 * and exposed through getters and setters.
 */
package com.mobile.http.auth.dto;

import java.io.Serializable;

public class _3EResPhone implements Serializable{

	private static final long serialVersionUID = -9153131373614939181L;
	
	/** 验证码过期时间 */
	private String verdate;
	/** 验证码 */
	private String vertoken;

	
	public String getVerdate() {
		return verdate;
	}
	public void setVerdate(String verdate) {
		this.verdate = verdate;
	}
	public String getVertoken() {
		return vertoken;
	}
	public void setVertoken(String vertoken) {
		this.vertoken = vertoken;
	}
}
