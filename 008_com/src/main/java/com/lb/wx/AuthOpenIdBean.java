/*
 * Carries the fields of a web-authorization token reply as plain strings, including errcode and
 * errmsg for the error case; no parsing, validation or expiry logic lives here.
 */
package com.lb.wx;

/**
 * 网页授权 access_token 应答
 */
public class AuthOpenIdBean {

	/**
	 * Field and accessor names keep the underscore spelling of the reply keys, so renaming one
	 * breaks any name-based binding of that key.
	 */
	private String access_token;
	/**
	 * Kept as a String, so a caller must parse it before doing arithmetic with it.
	 */
	private String expires_in;
	private String refresh_token;
	private String openid;
	private String scope;
	private String errcode;
	private String errmsg;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getErrcode() {
		return errcode;
	}

	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

}
