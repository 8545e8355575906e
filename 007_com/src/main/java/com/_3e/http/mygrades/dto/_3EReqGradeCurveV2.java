package com._3e.http.mygrades.dto;

import com.mobile.annotation.Date;
import com.mobile.annotation.Required;
import com.mobile.annotation.ValueContain;

import java.io.Serializable;

public class _3EReqGradeCurveV2 implements Serializable {

	/**
	 * Same id as _3EReqGradeCurve. That causes no clash because the id is only compared within one
	 * class.
	 */
	private static final long serialVersionUID = 4153481267271247908L;
	/**
	 * 学生ID
	 */
	@Required
	private String uid;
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

	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * @param uid the uid to set
	 */
	public void setUid(final String uid) {
		this.uid = uid;
	}
}
