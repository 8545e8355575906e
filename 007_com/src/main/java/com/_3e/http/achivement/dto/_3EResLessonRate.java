/*
 * Gives one unit's completion rate and average with an order id. The rate is an int, so it cannot
 * hold a fraction, while avg is a double and keeps its decimals.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;

public class _3EResLessonRate implements Serializable {

	private static final long serialVersionUID = 1737768318203477616L;

	private int unitid;

	private int completerate;

	private double avg;

	private int orderid;

	public int getUnitid() {
		return unitid;
	}

	public void setUnitid(int unitid) {
		this.unitid = unitid;
	}

	public int getCompleterate() {
		return completerate;
	}

	public void setCompleterate(int completerate) {
		this.completerate = completerate;
	}

	public double getAvg() {
		return avg;
	}

	public void setAvg(double avg) {
		this.avg = avg;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
}
