/*
 * Plain mutable bean of ten values with getters and setters that store and return them unchanged;
 * no constructor sets defaults, so all start null.
 */
package com.bravetor.opac.domain;

import java.sql.Timestamp;

import java.util.Date;

public class LogCir {

	private String logtype;
	private String userid;
	private String ipaddr;
	/**
	 * data1 through data4 are plain Strings with no checks, so their contents are whatever the
	 * caller stores, including null or empty.
	 */
	private String data1;
	private String data2;
	private String data3;
	private String libcode;
	/**
	 * java.sql.Timestamp, a Date subclass that also carries nanoseconds; its setter keeps the
	 * caller's object, so mutating it later changes this record, and the same applies to
	 * returnTime.
	 */
	private Timestamp loanTime;
	private Timestamp returnTime;
	private String data4;

	public String getLogtype() {
		return logtype;
	}

	public void setLogtype(String logtype) {
		this.logtype = logtype;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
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

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	public Timestamp getLoanTime() {
		return loanTime;
	}

	public void setLoanTime(Timestamp loanTime) {
		this.loanTime = loanTime;
	}

	public Timestamp getReturnTime() {
		return returnTime;
	}

	public void setReturnTime(Timestamp returnTime) {
		this.returnTime = returnTime;
	}

	public String getData4() {
		return data4;
	}

	public void setData4(String data4) {
		this.data4 = data4;
	}
}
