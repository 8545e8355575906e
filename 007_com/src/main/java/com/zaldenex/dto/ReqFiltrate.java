/*
 * Holds a filter request made of six int scope switches and three int time-range values, each with
 * a plain getter and setter. All fields are primitive ints, so any field the caller never sets
 * reads as 0. Nothing here checks how the scope switches combine or bounds any value, so those
 * rules belong to whoever reads this object.
 */
package com.zaldenex.dto;

import java.io.Serializable;

public class ReqFiltrate implements Serializable {
	
	private static final long serialVersionUID = 1L;
	//是否全网
	private int allNet;
	//是否同校
	private int sameSchool;
	//是否同年级
	private int sameGrade;
	//是否同班
	private int sameClass;
	//是否同城
	private int sameCity;
	//是否同省
	private int sameProvince;
	
	//月
	private int month;
	//周
	private int week;
	//日
	private int day;

	public int getAllNet() {
		return allNet;
	}
	public void setAllNet(int allNet) {
		this.allNet = allNet;
	}
	public int getSameSchool() {
		return sameSchool;
	}
	public void setSameSchool(int sameSchool) {
		this.sameSchool = sameSchool;
	}
	public int getSameGrade() {
		return sameGrade;
	}
	public void setSameGrade(int sameGrade) {
		this.sameGrade = sameGrade;
	}
	public int getSameClass() {
		return sameClass;
	}
	public void setSameClass(int sameClass) {
		this.sameClass = sameClass;
	}

	/**
	 * Month, week and day are independent ints; setting one does not change or clear the others.
	 */
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public int getWeek() {
		return week;
	}
	public void setWeek(int week) {
		this.week = week;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public int getSameCity() {
		return sameCity;
	}
	public void setSameCity(int sameCity) {
		this.sameCity = sameCity;
	}
	public int getSameProvince() {
		return sameProvince;
	}
	public void setSameProvince(int sameProvince) {
		this.sameProvince = sameProvince;
	}

	
}
