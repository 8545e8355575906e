/*
 * Carries one recommended book for the recommendation cart: its record number, owning library,
 * location and two counts. It only stores values and is Serializable with a fixed
 * serialVersionUID.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;

/**
 * 精品推荐小车
 * 
 * */
public class ExpressTrolley implements Serializable{
	
	
	private static final long serialVersionUID = -4851922873753472806L;
	private Long bookrecno;     //书目记录号
	private String libcode;     //所属机构号
	private String localcode;   //馆藏地
	private int number;         //推荐数量
	/**
	 * Both counts are int and start at 0. Nothing here checks that total stays within number.
	 */
	private int total;          //实际加入小车数量
	
	public Long getBookrecno() {
		return bookrecno;
	}
	public void setBookrecno(Long bookrecno) {
		this.bookrecno = bookrecno;
	}
	public String getLibcode() {
		return libcode;
	}
	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}
	public String getLocalcode() {
		return localcode;
	}
	public void setLocalcode(String localcode) {
		this.localcode = localcode;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	
}
