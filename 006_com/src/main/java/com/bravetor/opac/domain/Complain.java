/*
 * Plain mutable bean carrying ten values, each read and written through its own getter and setter
 * with no checks, defaults or derived state, so every field stays null until a setter runs.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class Complain {
	private Long id;
	private String expressId;
	private String complainMan;
	/**
	 * The setter stores the given Date reference itself rather than a copy, so a caller that later
	 * mutates that Date changes the value held here as well; the same holds for duetime.
	 */
	private Date complainTime;
	private String complainPhone;
	private String complainContent;
	/**
	 * Boxed, so an unset state reads as null rather than 0, and unboxing it into an int throws
	 * NullPointerException.
	 */
	private Integer state;
	private String dueman;
	private String dueresult;
	private Date duetime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getExpressId() {
		return expressId;
	}

	public void setExpressId(String expressId) {
		this.expressId = expressId;
	}

	public String getComplainMan() {
		return complainMan;
	}

	public void setComplainMan(String complainMan) {
		this.complainMan = complainMan;
	}

	public Date getComplainTime() {
		return complainTime;
	}

	public void setComplainTime(Date complainTime) {
		this.complainTime = complainTime;
	}

	public String getComplainPhone() {
		return complainPhone;
	}

	public void setComplainPhone(String complainPhone) {
		this.complainPhone = complainPhone;
	}

	public String getComplainContent() {
		return complainContent;
	}

	public void setComplainContent(String complainContent) {
		this.complainContent = complainContent;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getDueman() {
		return dueman;
	}

	public void setDueman(String dueman) {
		this.dueman = dueman;
	}

	public String getDueresult() {
		return dueresult;
	}

	public void setDueresult(String dueresult) {
		this.dueresult = dueresult;
	}

	public Date getDuetime() {
		return duetime;
	}

	public void setDuetime(Date duetime) {
		this.duetime = duetime;
	}
}
