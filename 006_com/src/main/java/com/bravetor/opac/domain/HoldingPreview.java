/*
 * Serializable carrier for holding details keyed by bookrecno: call number, current library and
 * location codes with display names, copy and loanable counts, shelf, barcode and a state code
 * with its name. Each member is a plain field with a getter and setter, and no field is derived
 * from another, so whoever fills it must set each code and its matching name together.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;

public class HoldingPreview implements Serializable{

	/**
	 * Fixed so that instances serialized before a change to this class still deserialize, as long
	 * as the field changes stay compatible.
	 */
	private static final long serialVersionUID = 148675681208476819L;
	private Long bookrecno;
	private String callno;
	private String curlib;
	private String curlibName;
	private String curlocal;
	private String curlocalName;
	/**
	 * Both counts are primitive ints, so an unset count reads as 0 rather than null, and a caller
	 * cannot tell an unset count from a count of none.
	 */
	private int copycount;
	private int loanableCount;
	private String shelfno;
	private String barcode;
	/**
	 * Unlike the counts, state is a boxed Integer and may be null, and unboxing it into an int
	 * would then throw a NullPointerException.
	 */
	private Integer state;
	private String stateName;
	private String pbctypeName;
	
	
	
	public Long getBookrecno() {
		return bookrecno;
	}



	public void setBookrecno(Long bookrecno) {
		this.bookrecno = bookrecno;
	}



	public String getCallno() {
		return callno;
	}



	public void setCallno(String callno) {
		this.callno = callno;
	}



	public String getCurlib() {
		return curlib;
	}



	public void setCurlib(String curlib) {
		this.curlib = curlib;
	}



	public String getCurlocal() {
		return curlocal;
	}



	public void setCurlocal(String curlocal) {
		this.curlocal = curlocal;
	}



	public int getCopycount() {
		return copycount;
	}



	public void setCopycount(int copycount) {
		this.copycount = copycount;
	}



	public String getCurlibName() {
		return curlibName;
	}



	public void setCurlibName(String curlibName) {
		this.curlibName = curlibName;
	}



	public String getCurlocalName() {
		return curlocalName;
	}



	public void setCurlocalName(String curlocalName) {
		this.curlocalName = curlocalName;
	}



	public int getLoanableCount() {
		return loanableCount;
	}



	public void setLoanableCount(int loanableCount) {
		this.loanableCount = loanableCount;
	}



	public String getShelfno() {
		return shelfno;
	}



	public void setShelfno(String shelfno) {
		this.shelfno = shelfno;
	}



	public String getBarcode() {
		return barcode;
	}



	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}



	public Integer getState() {
		return state;
	}



	public void setState(Integer state) {
		this.state = state;
	}



	/**
	 * @return the stateName
	 */
	public String getStateName() {
		return stateName;
	}



	/**
	 * @param stateName the stateName to set
	 */
	public void setStateName(String stateName) {
		this.stateName = stateName;
	}



	/**
	 * @return the pbctypeName
	 */
	public String getPbctypeName() {
		return pbctypeName;
	}



	/**
	 * @param pbctypeName the pbctypeName to set
	 */
	public void setPbctypeName(String pbctypeName) {
		this.pbctypeName = pbctypeName;
	}
}
