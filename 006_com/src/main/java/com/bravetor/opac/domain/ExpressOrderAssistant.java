/*
 * Plain mutable bean of eight values, each paired with a getter and setter that do no checking;
 * nothing is derived and all fields begin null.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class ExpressOrderAssistant {

	private String tranid;
	private String rdid;
	private String barcode;
	/**
	 * Long here, while MessageInfo and MtcWxmsgLogcir hold a field of the same name as String, so
	 * values moving between these types need conversion.
	 */
	private Long bookrecno;
	private String title;
	private String memo;
	private Long id;
	/**
	 * The Date passed to the setter is kept by reference, not copied.
	 */
	private Date createdate;

	public String getTranid() {
		return tranid;
	}

	public void setTranid(String tranid) {
		this.tranid = tranid;
	}

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public Long getBookrecno() {
		return bookrecno;
	}

	public void setBookrecno(Long bookrecno) {
		this.bookrecno = bookrecno;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}
}
