/*
 * Links an rdid to a shelfNo with a date. The date is a plain String, so its format is whatever
 * the caller supplies.
 */
package com.bravetor.opac.domain.shelfno;

public class SubscriptionBean {

	private String rdid;
	private String shelfNo;
	private String date;

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public String getShelfNo() {
		return shelfNo;
	}

	public void setShelfNo(String shelfNo) {
		this.shelfNo = shelfNo;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
