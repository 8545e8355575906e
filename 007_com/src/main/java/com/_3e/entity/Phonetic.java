/*
 * Serializable bean tagged @Table("phonetic") whose @PK field is the String aispeech rather than a
 * numeric id; the other fields are text and int values with plain accessors. With no constructor
 * and no toString, a new instance has a null aispeech and zero ints until its setters run.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

@Table("phonetic")
public class Phonetic implements Serializable {

	private static final long serialVersionUID = -7678211079904448797L;
	@PK
	private String aispeech;
	private String content;
	private String origivoice;
	private String description;
	private int status;
	private int phonetype;
	/**
	 * status, phonetype and orderid are primitive ints, so a value that was never set reads 0.
	 */
	private int orderid;
	
	
	public String getAispeech() {
		return aispeech;
	}
	public void setAispeech(String aispeech) {
		this.aispeech = aispeech;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getOrigivoice() {
		return origivoice;
	}
	public void setOrigivoice(String origivoice) {
		this.origivoice = origivoice;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getPhonetype() {
		return phonetype;
	}
	public void setPhonetype(int phonetype) {
		this.phonetype = phonetype;
	}
	public int getOrderid() {
		return orderid;
	}
	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
}
