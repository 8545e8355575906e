/*
 * A mutable bean of six fields with plain getters and setters that store and return values
 * unchanged.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class TokenClaims {

	private String tokenName;
	/**
	 * tokenPass is held as a plain String and is returned unchanged.
	 */
	private String tokenPass;
	private Date issuedAt;
	/**
	 * issuedAt and expiration are independent Dates. Nothing here checks that expiration falls
	 * after issuedAt or compares either one with the current time.
	 */
	private Date expiration;
	private String rdid;
	private String ip;

	public String getTokenName() {
		return tokenName;
	}

	public void setTokenName(String tokenName) {
		this.tokenName = tokenName;
	}

	public String getTokenPass() {
		return tokenPass;
	}

	public void setTokenPass(String tokenPass) {
		this.tokenPass = tokenPass;
	}

	public Date getIssuedAt() {
		return issuedAt;
	}

	public void setIssuedAt(Date issuedAt) {
		this.issuedAt = issuedAt;
	}

	public Date getExpiration() {
		return expiration;
	}

	public void setExpiration(Date expiration) {
		this.expiration = expiration;
	}

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
