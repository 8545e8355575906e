/*
 * Plain JavaBean for an order line: record number, copies, library code, order time, price, volume
 * info and an isChecked value, all null until set.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class BookOrder {

	private Long recno;
	private Integer copies;
	private String libcode;
	private Date orderTime;
	/**
	 * A Double uses binary floating point, so 0.1 + 0.2 gives 0.30000000000000004, and totals
	 * computed from this field can drift by tiny amounts.
	 */
	private Double price;
	private String volInfo;
	/**
	 * Stored as an Integer rather than a boolean, so null, 0 and any other value are all possible.
	 */
	private Integer isChecked;

	public Long getRecno() {
		return recno;
	}

	public void setRecno(Long recno) {
		this.recno = recno;
	}

	public Integer getCopies() {
		return copies;
	}

	public void setCopies(Integer copies) {
		this.copies = copies;
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	public Date getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getVolInfo() {
		return volInfo;
	}

	public void setVolInfo(String volInfo) {
		this.volInfo = volInfo;
	}

	public Integer getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(Integer isChecked) {
		this.isChecked = isChecked;
	}
}
