/*
 * Extends Biblios with the details of one reader's recommendation. These cover the reader ID,
 * record numbers, library code, state, registration and processing details, vendor code, two
 * status flags and a reason message. Both regDate and processTime are plain strings, so any date
 * formatting or parsing happens outside this class. Accessors only store and return values, with
 * no checks or defaults beyond Java's zero and null.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;

public class RecommendHistory extends Biblios implements Serializable{

	private static final long serialVersionUID = 1L;
	private String rdid;    //读者账号
	/**
	 * recno is a long while bookRecNo, svrecNo and bvrecNo are ints, so moving a value from recno
	 * into one of them needs an explicit narrowing cast.
	 */
	private long recno;
	private int bookRecNo;
	private String libcode;   
	/**
	 * As a primitive int, state reads 0 on a record where it was never set, and no named codes are
	 * defined here.
	 */
	private int state;      
	private String regDate;  //登记日期
	private String processTime;  //处理状态变化时间
	private String processMan;  //处理状态变化人
	private int count;
	private int svrecNo;
	private int bvrecNo;
	private String vendorCode;   //供应商
	/**
	 * Both flags are ints, not booleans, and default to 0, so a stored 0 cannot be told apart from
	 * a value that was never set.
	 */
	private int isSendEmail;   //邮件是否发送成功
	private int isPrelied;    //书目是否上架
	
	private String failMessage;   //订购与不订购理由

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public int getBookRecNo() {
		return bookRecNo;
	}

	public void setBookRecNo(int bookRecNo) {
		this.bookRecNo = bookRecNo;
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getProcessTime() {
		return processTime;
	}

	public void setProcessTime(String processTime) {
		this.processTime = processTime;
	}

	public String getProcessMan() {
		return processMan;
	}

	public void setProcessMan(String processMan) {
		this.processMan = processMan;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getSvrecNo() {
		return svrecNo;
	}

	public void setSvrecNo(int svrecNo) {
		this.svrecNo = svrecNo;
	}

	public int getBvrecNo() {
		return bvrecNo;
	}

	public void setBvrecNo(int bvrecNo) {
		this.bvrecNo = bvrecNo;
	}

	public String getVendorCode() {
		return vendorCode;
	}

	public void setVendorCode(String vendorCode) {
		this.vendorCode = vendorCode;
	}

	public int getIsSendEmail() {
		return isSendEmail;
	}

	public void setIsSendEmail(int isSendEmail) {
		this.isSendEmail = isSendEmail;
	}

	public int getIsPrelied() {
		return isPrelied;
	}

	public void setIsPrelied(int isPrelied) {
		this.isPrelied = isPrelied;
	}

	public long getRecno() {
		return recno;
	}

	public void setRecno(long recno) {
		this.recno = recno;
	}

	public String getFailMessage() {
		return failMessage;
	}

	public void setFailMessage(String failMessage) {
		this.failMessage = failMessage;
	}

}
