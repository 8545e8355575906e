/*
 * Holds one question-type row of wrong-book counts: the part-type codes it covers, an optional
 * single parttype and questype, a display name, and four counters. EarmarkedDto's constructor
 * creates these rows with the codes and the name set and leaves the counters at their defaults.
 */
package com._3e.http.wrongbook.dto;

import java.io.Serializable;

/**
 * @Desc 错题本
 */
public class WrongBookNum implements Serializable {

	private static final long serialVersionUID = 6786512825783891737L;
	
	/**
	 * Empty by default, so a row built without setParttypes can still be iterated.
	 */
	private int[] parttypes = new int[] {};
	
	/**
	 * -1 marks that no single part type is set, and every code EarmarkedDto assigns is positive.
	 */
	private int parttype = -1;
	
	private int questype;

	private String typeName;

	private int daySumReviseWrong = 0;
	
	private int sumReviseWrong;

	private int sumUnreviseWrong;

	private int sumAllWrong;

	
	
	public int getDaySumReviseWrong() {
		return daySumReviseWrong;
	}

	public void setDaySumReviseWrong(int daySumReviseWrong) {
		this.daySumReviseWrong = daySumReviseWrong;
	}

	public int getSumReviseWrong() {
		return sumReviseWrong;
	}

	public void setSumReviseWrong(int sumReviseWrong) {
		this.sumReviseWrong = sumReviseWrong;
	}

	public int getSumUnreviseWrong() {
		return sumUnreviseWrong;
	}

	public void setSumUnreviseWrong(int sumUnreviseWrong) {
		this.sumUnreviseWrong = sumUnreviseWrong;
	}

	public int getSumAllWrong() {
		return sumAllWrong;
	}

	public void setSumAllWrong(int sumAllWrong) {
		this.sumAllWrong = sumAllWrong;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * Returns the stored array itself, so a caller that writes into it changes this row.
	 */
	public int[] getParttypes() {
		return parttypes;
	}

	public void setParttypes(int[] parttypes) {
		this.parttypes = parttypes;
	}

	public int getParttype() {
		return parttype;
	}

	public void setParttype(int parttype) {
		this.parttype = parttype;
	}

	public int getQuestype() {
		return questype;
	}

	public void setQuestype(int questype) {
		this.questype = questype;
	}
	
	
}
