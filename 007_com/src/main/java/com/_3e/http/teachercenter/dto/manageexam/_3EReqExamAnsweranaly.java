/*
 * Names the class, exam and exam paper whose answer analysis is wanted. The class id is a String
 * here, while the analysis record stores it as a long.
 */
package com._3e.http.teachercenter.dto.manageexam;

import java.io.Serializable;

public class _3EReqExamAnsweranaly implements Serializable{

	private static final long serialVersionUID = 6000804514126053646L;
	
	private String classesid;
	/**
	 * No validation annotations appear on these fields, and the int ids read as 0 when unset.
	 */
	private int examid;
	private int exampaperid;
	
	public String getClassesid() {
		return classesid;
	}
	public void setClassesid(String classesid) {
		this.classesid = classesid;
	}
	public int getExamid() {
		return examid;
	}
	public void setExamid(int examid) {
		this.examid = examid;
	}
	public int getExampaperid() {
		return exampaperid;
	}
	public void setExampaperid(int exampaperid) {
		this.exampaperid = exampaperid;
	}
	
}
