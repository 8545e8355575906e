package com._3e.http.mygrades.dto;

import com.mobile.annotation.Date;
import com.mobile.annotation.ValueContain;

import java.io.Serializable;

/**
 * Same time range and A/B gradetype rules as the grade curve query, plus an int type with a
 * non-zero default.
 */
public class _3EReqMyAchiveGrade implements Serializable {

	private static final long serialVersionUID = 4153481267271247908L;
	/**
	 * 开始时间
	 */
	@Date(name = "开始时间")
	private String timestart;
	/**
	 * 结束时间
	 */
	@Date(name = "结束时间", greaterthan = "timestart")
	private String timeend;
	/**
	 * 成绩类型 最高成绩(A)，全部成绩(B)
	 */
	@ValueContain(valueMark = "成绩类型[最高成绩(A)、全部成绩(B)]", values = { "A", "B" })
	private String gradetype;
	
	/**
	 * Starts at 1, so a request that never sets it carries 1, not the int default of 0.
	 */
	private int type = 1;

	/**
	 * @return the timestart
	 */
	public String getTimestart() {
		return timestart;
	}

	/**
	 * @param timestart
	 *            the timestart to set
	 */
	public void setTimestart(final String timestart) {
		this.timestart = timestart;
	}

	/**
	 * @return the timeend
	 */
	public String getTimeend() {
		return timeend;
	}

	/**
	 * @param timeend
	 *            the timeend to set
	 */
	public void setTimeend(final String timeend) {
		this.timeend = timeend;
	}

	/**
	 * @return the gradetype
	 */
	public String getGradetype() {
		return gradetype;
	}

	/**
	 * @param gradetype
	 *            the gradetype to set
	 */
	public void setGradetype(final String gradetype) {
		this.gradetype = gradetype;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(final int type) {
		this.type = type;
	}

}
