/*
 * Describes an exam paper: its author and teacher, level and title, the text, voice and scoring
 * data for two parts, totals split into machine and human scores, area usage, and a file with its
 * md5code. It is a plain bean with one getter and setter per instance field and no logic. Several
 * fields match ExamAnswer in name and type, such as exampaperid, part1origiscore, areaid,
 * machinescore, humanscore, paperfile, md5code and content, so those values copy across directly.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

@Table("exampaper")
public class ExamPaper implements Serializable {
	private static final long serialVersionUID = 1L;

	@PK
	private int exampaperid;
	private String authortype;
	private long teacherid;
	private int examlevel;
	private String title;
	private int isrecommend;
	private String part1text;
	private String part1voice;
	private int part1origiscore;
	private String part2text;
	private String part2voice;
	private String part2question;
	/**
	 * part2eachorigiscore is a single int stored next to the part2question string. Nothing in this
	 * class derives a part 2 total or totalscore from them, so callers set totalscore themselves.
	 */
	private int part2eachorigiscore;

	private double totalscore;
	private int status;
	private int areaid;
	/**
	 * machinescore and humanscore are held apart from totalscore, and setting one never updates
	 * the others.
	 */
	private double machinescore;
	private double humanscore;
	private int usedarea;
	
	private String paperfile;
	private String md5code;
	private String content;

	/**
	 * Starts at 1 in every new instance, so a paper built without a call to setIsoral reports 1,
	 * while the other int fields start at 0.
	 */
	private int isoral = 1;
	/**
	 * 截止时间
	 */
	private int assignTime;

	public int getIsoral() {
		return isoral;
	}

	public void setIsoral(int isoral) {
		this.isoral = isoral;
	}

	public int getExampaperid() {
		return exampaperid;
	}

	public void setExampaperid(int exampaperid) {
		this.exampaperid = exampaperid;
	}

	public String getAuthortype() {
		return authortype;
	}

	public void setAuthortype(String authortype) {
		this.authortype = authortype;
	}

	public long getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(long teacherid) {
		this.teacherid = teacherid;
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

	public int getIsrecommend() {
		return isrecommend;
	}

	public void setIsrecommend(int isrecommend) {
		this.isrecommend = isrecommend;
	}

	public String getPart1text() {
		return part1text;
	}

	public void setPart1text(String part1text) {
		this.part1text = part1text;
	}

	public String getPart1voice() {
		return part1voice;
	}

	public void setPart1voice(String part1voice) {
		this.part1voice = part1voice;
	}

	public int getPart1origiscore() {
		return part1origiscore;
	}

	public void setPart1origiscore(int part1origiscore) {
		this.part1origiscore = part1origiscore;
	}

	public String getPart2text() {
		return part2text;
	}

	public void setPart2text(String part2text) {
		this.part2text = part2text;
	}

	public String getPart2voice() {
		return part2voice;
	}

	public void setPart2voice(String part2voice) {
		this.part2voice = part2voice;
	}

	public String getPart2question() {
		return part2question;
	}

	public void setPart2question(String part2question) {
		this.part2question = part2question;
	}

	public int getPart2eachorigiscore() {
		return part2eachorigiscore;
	}

	public void setPart2eachorigiscore(int part2eachorigiscore) {
		this.part2eachorigiscore = part2eachorigiscore;
	}

	public double getTotalscore() {
		return totalscore;
	}

	public void setTotalscore(double totalscore) {
		this.totalscore = totalscore;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

	public double getMachinescore() {
		return machinescore;
	}

	public void setMachinescore(double machinescore) {
		this.machinescore = machinescore;
	}

	public double getHumanscore() {
		return humanscore;
	}

	public void setHumanscore(double humanscore) {
		this.humanscore = humanscore;
	}

	public int getUsedarea() {
		return usedarea;
	}

	public void setUsedarea(int usedarea) {
		this.usedarea = usedarea;
	}

	public String getPaperfile() {
		return paperfile;
	}

	public void setPaperfile(String paperfile) {
		this.paperfile = paperfile;
	}

	public String getMd5code() {
		return md5code;
	}

	public void setMd5code(String md5code) {
		this.md5code = md5code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getAssignTime() {
		return assignTime;
	}

	/**
	 * Stores the int as given; this class applies no unit or range check to it.
	 */
	public void setAssignTime(int assignTime) {
		this.assignTime = assignTime;
	}
}
