/*
 * A mutable bean of five String fields with plain getters and setters, none of them validated.
 */
package com.bravetor.opac.domain;

public class SerReaderOrder {

	private String orderno;
	private String rdid;
	private String rdname;
	/**
	 * rdphone is a String, so leading zeros, plus signs and separators are kept exactly as given,
	 * and nothing checks its format.
	 */
	private String rdphone;
	private String createman;

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public String getRdname() {
		return rdname;
	}

	public void setRdname(String rdname) {
		this.rdname = rdname;
	}

	public String getRdphone() {
		return rdphone;
	}

	public void setRdphone(String rdphone) {
		this.rdphone = rdphone;
	}

	public String getCreateman() {
		return createman;
	}

	public void setCreateman(String createman) {
		this.createman = createman;
	}
}
