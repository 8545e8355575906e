/*
 * Plain serializable bean with a title, a category id, an isHot value and a school user id, each
 * with a getter and setter pair; no field carries a validation annotation.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;

public class _3EReqLesson implements Serializable {

	private static final long serialVersionUID = 4655937242002587931L;
	private String title;
	private int cateid;
	/**
	 * Kept as a String, not a boolean, so null and any text are both possible values.
	 */
	private String isHot;
	private String schoolUserId;

	public String getSchoolUserId() {
		return schoolUserId;
	}

	public void setSchoolUserId(String schoolUserId) {
		this.schoolUserId = schoolUserId;
	}

	public int getCateid() {
		return cateid;
	}

	public void setCateid(int cateid) {
		this.cateid = cateid;
	}

	public String getIsHot() {
		return isHot;
	}

	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
