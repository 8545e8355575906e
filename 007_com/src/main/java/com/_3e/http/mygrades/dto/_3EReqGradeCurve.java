package com._3e.http.mygrades.dto;

import com.mobile.annotation.Date;
import com.mobile.annotation.ValueContain;

import java.io.Serializable;

/**
 * Query for a grade curve over a time range. The timeend rule names timestart by string, so
 * renaming timestart means updating that annotation. gradetype is declared as either A or B.
 */
public class _3EReqGradeCurve implements Serializable {

	/**
	 * Fixed version id. Changing it makes instances serialized earlier unreadable.
	 */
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
	 * @return the timestart
	 */
	public String getTimestart() {
		return timestart;
	}

	/**
	 * @param timestart the timestart to set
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
	 * @param timeend the timeend to set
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
	 * @param gradetype the gradetype to set
	 */
	public void setGradetype(final String gradetype) {
		this.gradetype = gradetype;
	}

}
