package com.bravetor.opac.cluster.remote.domain;

import java.io.Serializable;

/**
 * Sent to the cluster's remote services over HTTP invoker, hence serializable.
 */
public class ReaderMessageWrapper implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rdid;
	private Integer count;
	private String bookTitle;

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}
}
