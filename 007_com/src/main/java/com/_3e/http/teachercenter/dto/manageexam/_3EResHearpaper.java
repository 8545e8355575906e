/*
 * Holds a paper record's hearpaperid, examlevel, title and isOral flag in a serializable object
 * with plain accessors.
 */
package com._3e.http.teachercenter.dto.manageexam;

import java.io.Serializable;

public class _3EResHearpaper implements Serializable {
	
	private static final long serialVersionUID = -1939093910867063410L;
	
	/**
	 * Mirrors the id, level and title of _3EResExamPaper, but the oral flag here is named isOral
	 * rather than paperIsOral. Mapping code must use the matching accessor name.
	 */
	private int hearpaperid;
	private int examlevel;
	private String title;
	private int isOral;
	
	public int getIsOral() {
		return isOral;
	}
	public void setIsOral(int isOral) {
		this.isOral = isOral;
	}
	public int getHearpaperid() {
		return hearpaperid;
	}
	public void setHearpaperid(int hearpaperid) {
		this.hearpaperid = hearpaperid;
	}
	public int getExamlevel() {
		return examlevel;
	}
	public void setExamlevel(int examlevel) {
		this.examlevel = examlevel;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

}
