/*
 * Serializable row for a reader ranking, holding reader id, name, type, unit and loan count, with
 * plain getters and setters that check nothing.
 */
package com.bravetor.opac.webservice.domain;

import java.io.Serializable;

public class ReaderRank implements Serializable{

	private static final long serialVersionUID = 4345508455143603949L;
	private String rdid;
	private String rdname;
	private String readerType;
	private String readerUnit;
	/**
	 * Boxed, so it stays null until a count is set.
	 */
	private Integer loanCount;
	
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
	public String getReaderType() {
		return readerType;
	}
	public void setReaderType(String readerType) {
		this.readerType = readerType;
	}
	public String getReaderUnit() {
		return readerUnit;
	}
	public void setReaderUnit(String readerUnit) {
		this.readerUnit = readerUnit;
	}
	public Integer getLoanCount() {
		return loanCount;
	}
	public void setLoanCount(Integer loanCount) {
		this.loanCount = loanCount;
	}
	
	
}
