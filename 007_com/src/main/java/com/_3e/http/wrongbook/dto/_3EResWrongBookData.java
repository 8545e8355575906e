/*
 * Response for the three myWrongBook versions: four overall counters plus a list of EarmarkedDto
 * categories. Each category's WrongBookNum rows carry counters of the same names for each question
 * type. The category list starts empty and non-null.
 */
package com._3e.http.wrongbook.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 错题本
 */
public class _3EResWrongBookData implements Serializable {

	private static final long serialVersionUID = 4559589487932637035L;

	/**
	 * The counters are plain ints that default to 0, so any left unset read as zero.
	 */
	private int daySumReviseWrong;

	private int sumAllWrong;

	private int sumReviseWrong;

	private int sumUnreviseWrong;

	/**
	 * Stays empty until categories are added or a list is set.
	 */
	private List<EarmarkedDto> earmarkeds = new ArrayList<EarmarkedDto>();
	
	
	public int getDaySumReviseWrong() {
		return daySumReviseWrong;
	}

	public void setDaySumReviseWrong(int daySumReviseWrong) {
		this.daySumReviseWrong = daySumReviseWrong;
	}

	public int getSumAllWrong() {
		return sumAllWrong;
	}

	public void setSumAllWrong(int sumAllWrong) {
		this.sumAllWrong = sumAllWrong;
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


	public List<EarmarkedDto> getEarmarkeds() {
		return earmarkeds;
	}

	public void setEarmarkeds(List<EarmarkedDto> earmarkeds) {
		this.earmarkeds = earmarkeds;
	}
	
	
}
