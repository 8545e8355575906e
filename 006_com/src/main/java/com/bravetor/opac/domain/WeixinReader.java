/*
 * Mutable bean linking a weixinId to an rdid, with registration and last-modified dates, a boolean
 * flag, four spare strings data1 to data4, a libcode and a wxAccount. It has only accessors, so
 * whatever keeps the two dates or the flag consistent lives in its callers.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class WeixinReader {

	private String weixinId;
	private String rdid;
	private Date regTime;
	private Date lastModifyTime;
	/**
	 * A primitive boolean, so a new instance reads false until setFlag is called. Its getter uses
	 * the is-prefix, so bean mappers see a property named flag.
	 */
	private boolean flag;
	private String data1;
	private String data2;
	private String data3;
	private String data4;
	private String libcode;
	private String wxAccount;

	public String getWeixinId() {
		return weixinId;
	}

	public void setWeixinId(String weixinId) {
		this.weixinId = weixinId;
	}

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public Date getRegTime() {
		return regTime;
	}

	public void setRegTime(Date regTime) {
		this.regTime = regTime;
	}

	public Date getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(Date lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getData1() {
		return data1;
	}

	public void setData1(String data1) {
		this.data1 = data1;
	}

	public String getData2() {
		return data2;
	}

	public void setData2(String data2) {
		this.data2 = data2;
	}

	public String getData3() {
		return data3;
	}

	public void setData3(String data3) {
		this.data3 = data3;
	}

	public String getData4() {
		return data4;
	}

	public void setData4(String data4) {
		this.data4 = data4;
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	public String getWxAccount() {
		return wxAccount;
	}

	public void setWxAccount(String wxAccount) {
		this.wxAccount = wxAccount;
	}
}
