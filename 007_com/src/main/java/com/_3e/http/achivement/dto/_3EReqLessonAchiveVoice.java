/*
 * Identifies one voice upload by an achievement id and a uuid, both marked @Required; the id is a
 * long, the same type as achivementid in _3EResLessonAchive.
 */
package com._3e.http.achivement.dto;

import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqLessonAchiveVoice implements Serializable {

	private static final long serialVersionUID = 3790195279017288707L;
	@Required
	private long achivementid;
	
	@Required
	private String uuid;

	public long getAchivementid() {
		return achivementid;
	}

	public void setAchivementid(long achivementid) {
		this.achivementid = achivementid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
