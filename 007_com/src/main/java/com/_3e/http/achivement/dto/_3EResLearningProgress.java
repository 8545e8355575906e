/*
 * Reports progress for one unit as four Strings: unit id, jd, average score and order id. Callers
 * must parse these values before any arithmetic.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;

/**
 * 进度跟踪
 *  
 */
public class _3EResLearningProgress implements Serializable {
	private static final long serialVersionUID = -3712406560755852207L;
	
	private String unitid;
	
	/**
	 * 完成率
	 */
	private String jd;
	/**
	 * 平均分
	 */
	private String avgScore;
	
	/**
	 * Text here, unlike the int orderid in _3EResLessonRate.
	 */
	private String orderid;

	public String getUnitid() {
		return unitid;
	}

	public void setUnitid(String unitid) {
		this.unitid = unitid;
	}

	public String getJd() {
		return jd;
	}

	public void setJd(String jd) {
		this.jd = jd;
	}

	public String getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	
	
	 
}
