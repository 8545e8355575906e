/*
 * Plain bean of five values with pass-through getters and setters. Each code field and its name
 * field are set independently, so nothing keeps libname consistent with libcode or localname with
 * localcode.
 */
package com.bravetor.opac.domain;

public class LibraryRanking {

	private String libcode;
	private String libname;
	private String localcode;
	private String localname;
	/**
	 * Integer, so an unset total reads as null, not 0.
	 */
	private Integer totalNum;

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	public String getLibname() {
		return libname;
	}

	public void setLibname(String libname) {
		this.libname = libname;
	}

	public String getLocalcode() {
		return localcode;
	}

	public void setLocalcode(String localcode) {
		this.localcode = localcode;
	}

	public String getLocalname() {
		return localname;
	}

	public void setLocalname(String localname) {
		this.localname = localname;
	}

	public Integer getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(Integer totalNum) {
		this.totalNum = totalNum;
	}
}
