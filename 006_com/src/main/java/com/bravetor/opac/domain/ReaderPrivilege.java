/*
 * Groups five string fields (libcode, readerType, cirType, localCode, ruleNo) into a serializable
 * bean whose getters and setters pass values through unchanged.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;

public class ReaderPrivilege implements Serializable{

	private static final long serialVersionUID = 1L;
	private String libcode;
	private String readerType;
	private String cirType;
	private String localCode;
	/**
	 * No field is checked, so a null or empty value is stored as it arrives.
	 */
	private String ruleNo;
	public String getLibcode() {
		return libcode;
	}
	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}
	public String getReaderType() {
		return readerType;
	}
	public void setReaderType(String readerType) {
		this.readerType = readerType;
	}
	public String getCirType() {
		return cirType;
	}
	public void setCirType(String cirType) {
		this.cirType = cirType;
	}
	public String getLocalCode() {
		return localCode;
	}
	public void setLocalCode(String localCode) {
		this.localCode = localCode;
	}
	public String getRuleNo() {
		return ruleNo;
	}
	public void setRuleNo(String ruleNo) {
		this.ruleNo = ruleNo;
	}

}
