/*
 * Plain mutable bean of eleven values with direct getters and setters and no validation or
 * defaults, so any field reads null until set.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class DebtOrder {

	private String id;
	/**
	 * The underscore name gives accessors getTransaction_id and setTransaction_id, so bean-based
	 * tools see the property as transaction_id; renaming those accessors changes the property name
	 * such tools bind to.
	 */
	private String transaction_id;
	private String rdid;
	private Integer state;
	private Date createdate;
	private Date duetime;
	private String openid;
	/**
	 * Held as a Double, so amounts are binary floating-point values and several of them may not
	 * sum exactly; unboxing a null fee in arithmetic throws NullPointerException.
	 */
	private Double fee;
	private String refer;
	private String type;
	private String libcode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTransaction_id() {
		return transaction_id;
	}

	public void setTransaction_id(String transaction_id) {
		this.transaction_id = transaction_id;
	}

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public Date getDuetime() {
		return duetime;
	}

	public void setDuetime(Date duetime) {
		this.duetime = duetime;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public Double getFee() {
		return fee;
	}

	public void setFee(Double fee) {
		this.fee = fee;
	}

	public String getRefer() {
		return refer;
	}

	public void setRefer(String refer) {
		this.refer = refer;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}
}
