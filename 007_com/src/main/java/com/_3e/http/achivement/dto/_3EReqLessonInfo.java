/*
 * Wraps a single lesson id, marked @Required, in a serializable bean with one getter and setter.
 */
package com._3e.http.achivement.dto;

import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqLessonInfo implements Serializable {

	private static final long serialVersionUID = -3712406560755852207L;
	@Required
	private int lessonid;

	public int getLessonid() {
		return lessonid;
	}

	public void setLessonid(int lessonid) {
		this.lessonid = lessonid;
	}

}
