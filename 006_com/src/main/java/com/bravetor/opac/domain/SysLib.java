/*
 * A mutable bean linking an ipAddress string to a libCode and a localCode, with an Integer id and
 * creation and modification Dates.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class SysLib {

	/**
	 * ipAddress is plain text; nothing here parses it or checks that it is a valid address.
	 */
	private String ipAddress;
	private String libCode;
	private String localCode;
	private Integer id;
	/**
	 * Both Dates are kept by reference, and no setter updates modifiedTime automatically.
	 */
	private Date createTime;
	private Date modifiedTime;

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getLibCode() {
		return libCode;
	}

	public void setLibCode(String libCode) {
		this.libCode = libCode;
	}

	public String getLocalCode() {
		return localCode;
	}

	public void setLocalCode(String localCode) {
		this.localCode = localCode;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(Date modifiedTime) {
		this.modifiedTime = modifiedTime;
	}
}
