/*
 * Carries one transfer-lending history row as a mutable bean. The fields hold the from and to rdid
 * and rdtype, the due time, bookrecno, barcode and a count, each behind a plain getter and setter
 * with no validation. It does not override equals or hashCode, so two instances compare by
 * identity even when every field matches.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class UnderLeaseHistory {
	/** 主键 */
	private Long id;
	/** 转借前读者ID */
	private String fromRdid;
	/** 转借后读者ID */
	private String toRdid;
	/** 转借前读者证类型 */
	private String fromRdtype;
	/** 转借后读者证类型 */
	private String toRdtype;
	/** 到期期限 */
	private Date duetime;
	/** 转借书目记录号 */
	private Long bookrecno;
	/** 转借条形码 */
	private String barcode;
	/** 转借次数 */
	private Long num;
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getFromRdid() {
		return fromRdid;
	}
	public void setFromRdid(String fromRdid) {
		this.fromRdid = fromRdid;
	}
	public String getToRdid() {
		return toRdid;
	}
	public void setToRdid(String toRdid) {
		this.toRdid = toRdid;
	}
	public String getFromRdtype() {
		return fromRdtype;
	}
	public void setFromRdtype(String fromRdtype) {
		this.fromRdtype = fromRdtype;
	}
	public String getToRdtype() {
		return toRdtype;
	}
	public void setToRdtype(String toRdtype) {
		this.toRdtype = toRdtype;
	}
	public Date getDuetime() {
		return duetime;
	}
	public void setDuetime(Date duetime) {
		this.duetime = duetime;
	}
	/**
	 * bookrecno is a Long here but an Integer in ToysReservation, so copying the value between the
	 * two needs an explicit conversion.
	 */
	public Long getBookrecno() {
		return bookrecno;
	}
	public void setBookrecno(Long bookrecno) {
		this.bookrecno = bookrecno;
	}
	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public Long getNum() {
		return num;
	}
	public void setNum(Long num) {
		this.num = num;
	}
	
}
