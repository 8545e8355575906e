/*
 * Holds one answer-analysis record for an exam part in a class. It carries the class, exam, paper
 * and part-type ids, a guid, a head count, total and average scores, a text analysis and a
 * creation date. All fields are private and reached through paired getters and setters.
 */
package com._3e.http.teachercenter.dto.manageexam;

import java.io.Serializable;
import java.util.Date;

public class _3EExamAnsweranaly implements Serializable {
	private static final long serialVersionUID = 6075933208325821788L;
	
	private long classesid;
	private int examid;
	private String guid;
	private int exampaperid;
	private int parttype;
	/**
	 * totalperson, totalscore and avgscore are stored separately, and nothing here recomputes the
	 * average. Callers must keep them consistent: for example, 4 people with a total of 300 give
	 * 75.
	 */
	private int totalperson;
	private double totalscore;
	private double avgscore;
	private String analysis;
	/**
	 * The getter returns this same mutable Date object, so changes made through it alter the
	 * record.
	 */
	private Date created;
	
	public long getClassesid() {
		return classesid;
	}
	public void setClassesid(long classesid) {
		this.classesid = classesid;
	}
	public int getExamid() {
		return examid;
	}
	public void setExamid(int examid) {
		this.examid = examid;
	}
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public int getExampaperid() {
		return exampaperid;
	}
	public void setExampaperid(int exampaperid) {
		this.exampaperid = exampaperid;
	}
	public int getParttype() {
		return parttype;
	}
	public void setParttype(int parttype) {
		this.parttype = parttype;
	}
	public double getAvgscore() {
		return avgscore;
	}
	public void setAvgscore(double avgscore) {
		this.avgscore = avgscore;
	}
	public String getAnalysis() {
		return analysis;
	}
	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}
	public Date getCreated() {
		return created;
	}
	public void setCreated(Date created) {
		this.created = created;
	}
	public int getTotalperson() {
		return totalperson;
	}
	public void setTotalperson(int totalperson) {
		this.totalperson = totalperson;
	}
	public double getTotalscore() {
		return totalscore;
	}
	public void setTotalscore(double totalscore) {
		this.totalscore = totalscore;
	}
}
