package com.bravetor.opac.cluster.remote.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * Sent to the cluster's remote services over HTTP invoker, hence serializable.
 */
public class ReaderMessageAllWrapper implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rdid;
	private String barcode;
	private String title;
	private Integer loancount;
	private Date loanDate;
	private Date returnDate;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getLoancount() {
		return loancount;
	}

	public void setLoancount(Integer loancount) {
		this.loancount = loancount;
	}

	public Date getLoanDate() {
		return loanDate;
	}

	public void setLoanDate(Date loanDate) {
		this.loanDate = loanDate;
	}

	public Date getReturnDate() {
		return returnDate;
	}

	public void setReturnDate(Date returnDate) {
		this.returnDate = returnDate;
	}
}
