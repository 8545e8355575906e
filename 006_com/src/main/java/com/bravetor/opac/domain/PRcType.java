/*
 * A mutable bean of twenty-six settings: five Strings, one Double, one Date and nineteen Integers.
 * Each has a getter and setter that store and return the value unchanged. No field has a default,
 * so every one reads null until it is set. Nothing checks ranges, relations between fields, or
 * consistency with other objects.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class PRcType {

	private String rcTypes;
	/**
	 * The Integer fields are boxed wrappers, so an unset field is null, not 0. Auto-unboxing one
	 * into an int, for example in arithmetic or an int comparison, throws NullPointerException.
	 */
	private Integer overDateBorrow;
	private String readerType;
	private Integer borrowNum;
	/**
	 * This is the only Double field, so it can hold fractions. Binary floating point cannot
	 * represent most decimal fractions exactly, so sums and equality tests on it can be off by a
	 * tiny amount.
	 */
	private Double deposity;
	private String descripe;
	private String libcode;
	private Integer libSign;
	private Integer maxLibRes;
	private Integer maxResNum;
	/**
	 * The underscore spelling carries into the accessor names getDefault_lib_rdtype and
	 * setDefault_lib_rdtype, so bean tools that derive property names from accessors see
	 * default_lib_rdtype.
	 */
	private String default_lib_rdtype;
	private Integer resreturnday;
	private Integer maxBorrownum;
	private Integer pecCancyNum;
	private Integer prelendDate;
	private Integer prelendSign;
	private Integer resDateNum;
	private Integer resSign;
	private Integer score;
	/**
	 * score and sign are plain Integers with no bounds, so negative values and null are both
	 * accepted.
	 */
	private Integer sign;
	/**
	 * setStartDate keeps the caller's Date instance and getStartDate returns that same instance,
	 * so mutating either one changes this object's stored value.
	 */
	private Date startDate;
	private Integer valDate;
	/**
	 * These four fields are Integers rather than Booleans, so any int or null can be stored; the
	 * class gives no particular value a meaning.
	 */
	private Integer isCanAddReader;
	private Integer bookCanloanOpac;
	private Integer seriesCanloanOpac;
	private Integer cdCanloanOpac;

	public String getRcTypes() {
		return rcTypes;
	}

	public void setRcTypes(String rcTypes) {
		this.rcTypes = rcTypes;
	}

	public Integer getOverDateBorrow() {
		return overDateBorrow;
	}

	public void setOverDateBorrow(Integer overDateBorrow) {
		this.overDateBorrow = overDateBorrow;
	}

	public String getReaderType() {
		return readerType;
	}

	public void setReaderType(String readerType) {
		this.readerType = readerType;
	}

	public Integer getBorrowNum() {
		return borrowNum;
	}

	public void setBorrowNum(Integer borrowNum) {
		this.borrowNum = borrowNum;
	}

	public Double getDeposity() {
		return deposity;
	}

	public void setDeposity(Double deposity) {
		this.deposity = deposity;
	}

	public String getDescripe() {
		return descripe;
	}

	public void setDescripe(String descripe) {
		this.descripe = descripe;
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	public Integer getLibSign() {
		return libSign;
	}

	public void setLibSign(Integer libSign) {
		this.libSign = libSign;
	}

	public Integer getMaxLibRes() {
		return maxLibRes;
	}

	public void setMaxLibRes(Integer maxLibRes) {
		this.maxLibRes = maxLibRes;
	}

	public Integer getMaxResNum() {
		return maxResNum;
	}

	public void setMaxResNum(Integer maxResNum) {
		this.maxResNum = maxResNum;
	}

	public String getDefault_lib_rdtype() {
		return default_lib_rdtype;
	}

	public void setDefault_lib_rdtype(String default_lib_rdtype) {
		this.default_lib_rdtype = default_lib_rdtype;
	}

	public Integer getResreturnday() {
		return resreturnday;
	}

	public void setResreturnday(Integer resreturnday) {
		this.resreturnday = resreturnday;
	}

	public Integer getMaxBorrownum() {
		return maxBorrownum;
	}

	public void setMaxBorrownum(Integer maxBorrownum) {
		this.maxBorrownum = maxBorrownum;
	}

	public Integer getPecCancyNum() {
		return pecCancyNum;
	}

	public void setPecCancyNum(Integer pecCancyNum) {
		this.pecCancyNum = pecCancyNum;
	}

	public Integer getPrelendDate() {
		return prelendDate;
	}

	public void setPrelendDate(Integer prelendDate) {
		this.prelendDate = prelendDate;
	}

	public Integer getPrelendSign() {
		return prelendSign;
	}

	public void setPrelendSign(Integer prelendSign) {
		this.prelendSign = prelendSign;
	}

	public Integer getResDateNum() {
		return resDateNum;
	}

	public void setResDateNum(Integer resDateNum) {
		this.resDateNum = resDateNum;
	}

	public Integer getResSign() {
		return resSign;
	}

	public void setResSign(Integer resSign) {
		this.resSign = resSign;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public Integer getSign() {
		return sign;
	}

	public void setSign(Integer sign) {
		this.sign = sign;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Integer getValDate() {
		return valDate;
	}

	public void setValDate(Integer valDate) {
		this.valDate = valDate;
	}

	public Integer getIsCanAddReader() {
		return isCanAddReader;
	}

	public void setIsCanAddReader(Integer isCanAddReader) {
		this.isCanAddReader = isCanAddReader;
	}

	public Integer getBookCanloanOpac() {
		return bookCanloanOpac;
	}

	public void setBookCanloanOpac(Integer bookCanloanOpac) {
		this.bookCanloanOpac = bookCanloanOpac;
	}

	public Integer getSeriesCanloanOpac() {
		return seriesCanloanOpac;
	}

	public void setSeriesCanloanOpac(Integer seriesCanloanOpac) {
		this.seriesCanloanOpac = seriesCanloanOpac;
	}

	public Integer getCdCanloanOpac() {
		return cdCanloanOpac;
	}

	public void setCdCanloanOpac(Integer cdCanloanOpac) {
		this.cdCanloanOpac = cdCanloanOpac;
	}
}
