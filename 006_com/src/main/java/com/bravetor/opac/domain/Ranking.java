/*
 * Carries one row of a ranking result, linking a barcode, a Biblios record and a Reader with a
 * total count, a college and a holdNum count.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;

public class Ranking implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String barcode;
	private Biblios biblios;
	/**
	 * Primitive int, so it reads 0 when never set, while holdNum is a Long and reads null; callers
	 * must handle the two kinds of absence differently.
	 */
	private int totalNum;
	private Reader reader;
	private String college;  //读者所在的学校
	private Long holdNum;   //在借册数
	
	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public Biblios getBiblios() {
		return biblios;
	}
	public void setBiblios(Biblios biblios) {
		this.biblios = biblios;
	}
	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	public Reader getReader() {
		return reader;
	}
	public void setReader(Reader reader) {
		this.reader = reader;
	}
	public String getCollege() {
		return college;
	}
	public void setCollege(String college) {
		this.college = college;
	}
	public Long getHoldNum() {
		return holdNum;
	}
	public void setHoldNum(Long holdNum) {
		this.holdNum = holdNum;
	}

}
