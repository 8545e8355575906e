/*
 * Describes one exam paper: its id, level, title and oral flag, plus the classes and time it was
 * assigned. It also carries a list of tag objects from the myspace package. Instances are
 * serializable and expose plain getters and setters, with no logic between fields.
 */
package com._3e.http.teachercenter.dto.manageexam;

import com._3e.http.myspace.dto._3EResExamTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class _3EResExamPaper implements Serializable {

	/**
	 * With the id fixed at 1L, serialized forms written before a field change are still read as
	 * compatible, and any missing fields take default values.
	 */
	private static final long serialVersionUID = 1L;

	private int exampaperid;
	private int examlevel;
	private String title;
	private int paperIsOral;
	private String allClass;//试卷被布置的班级
	private int assignTime;//试卷被布置的时间
	
	/**
	 * Initialised to an empty ArrayList, so the getter returns non-null until the setter stores
	 * something else. The getter hands out this same instance, so additions made by callers
	 * persist in the object.
	 */
	private List<_3EResExamTag> examPaperTags = new ArrayList<_3EResExamTag>();
	

	public int getPaperIsOral() {
		return paperIsOral;
	}

	public void setPaperIsOral(int paperIsOral) {
		this.paperIsOral = paperIsOral;
	}

	public int getExampaperid() {
		return exampaperid;
	}

	public void setExampaperid(int exampaperid) {
		this.exampaperid = exampaperid;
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

	public int getAssignTime() {
		return assignTime;
	}

	public void setAssignTime(int assignTime) {
		this.assignTime = assignTime;
	}

	public String getAllClass() {
		return allClass;
	}

	public void setAllClass(String allClass) {
		this.allClass = allClass;
	}

	public List<_3EResExamTag> getExamPaperTags() {
		return examPaperTags;
	}

	public void setExamPaperTags(List<_3EResExamTag> examPaperTags) {
		this.examPaperTags = examPaperTags;
	}

}
