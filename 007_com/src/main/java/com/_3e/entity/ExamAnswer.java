/*
 * Holds one stored answer to an exam paper: who answered, which exam and paper, scores for two
 * parts, overall totals, answer content and file details. It is a plain bean with no logic, and
 * each instance field is reached only through its own getter and setter. Nothing links the part
 * scores to the totals, so callers must keep them consistent. The class carries
 * @Table("examanswer") and implements Serializable, so whole instances can be passed between
 * layers.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table("examanswer")
public class ExamAnswer implements Serializable {
	/**
	 * Set explicitly so Java serialization does not compute an id from the class shape; adding a
	 * field does not by itself make older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;

	@PK(genMode="seq_examanswerid")
	private long examanswerid;

	/**
	 * A long, like examanswerid, while examid and exampaperid are int; an ExamPaper.exampaperid
	 * value copies into exampaperid without conversion.
	 */
	private long userid;

	/**
	 * 考试ID
	 */
	private int examid;
	/**
	 * 课本类型
	 */
	private String examtype;

	/**
	 * 课文ID
	 */
	private int exampaperid;
	
	/**
	 * 第一部分原始得分
	 */
	private int part1origiscore;

	/**
	 * 第一部分修正分
	 */
	private int part1score;

	/**
	 * 第一部分实际得分
	 */
	private int part1truescore;
	
	/**
	 * 准确度分数
	 */
	private int accuracy;

	/**
	 * 流利度分数
	 */
	private int fluent;
	
	/**
	 * 完整度分数
	 */
	private int integrity;
	
	/**
	 * 第一部分作答的文本内容记录
	 */
	private String part1content;

	/**
	 * 第二部分原始总分
	 */
	private int part2origiscore;

	/**
	 * 第二部分修正总分
	 */
	private int part2score;

	/**
	 * 第二部分实际总分
	 */
	private int part2truescore;

	/**
	 * 第二部分作答的问题ID，语音录音　
	 */
	private String part2content;

	/**
	 * 原始总分
	 */
	private double origiscore;

	/**
	 * 修正总分
	 */
	private double score;

	/**
	 * 实际总分
	 */
	private double truescore;

	/**
	 * 新建日期
	 */
	private Date created;
	
	/**
	 * 区域编号
	 */
	private int areaid;
	
	/**
	 * machinescore and humanscore are double like the three totals, while the per-part scores are
	 * int. Storing a double in a part field needs an explicit cast that drops the fraction, so 7.5
	 * becomes 7.
	 */
	private double machinescore;
	private double humanscore;
	
	/**
	 * paperfile and md5code are independent strings, and nothing here recomputes md5code when
	 * paperfile changes, so a caller that replaces the file must set both.
	 */
	private String paperfile;
	private String md5code;
	
	/**
	 * content is kept apart from part1content and part2content, and the setter stores whatever
	 * string is passed, including null.
	 */
	private String content;

	public long getExamanswerid() {
		return examanswerid;
	}

	public void setExamanswerid(long examanswerid) {
		this.examanswerid = examanswerid;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public int getExamid() {
		return examid;
	}

	public void setExamid(int examid) {
		this.examid = examid;
	}

	public String getExamtype() {
		return examtype;
	}

	public void setExamtype(String examtype) {
		this.examtype = examtype;
	}

	public int getExampaperid() {
		return exampaperid;
	}

	public void setExampaperid(int exampaperid) {
		this.exampaperid = exampaperid;
	}

	public int getPart1origiscore() {
		return part1origiscore;
	}

	public void setPart1origiscore(int part1origiscore) {
		this.part1origiscore = part1origiscore;
	}

	public int getPart1score() {
		return part1score;
	}

	public void setPart1score(int part1score) {
		this.part1score = part1score;
	}

	public int getPart1truescore() {
		return part1truescore;
	}

	public void setPart1truescore(int part1truescore) {
		this.part1truescore = part1truescore;
	}

	public int getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}

	public int getFluent() {
		return fluent;
	}

	public void setFluent(int fluent) {
		this.fluent = fluent;
	}

	public int getIntegrity() {
		return integrity;
	}

	public void setIntegrity(int integrity) {
		this.integrity = integrity;
	}

	public String getPart1content() {
		return part1content;
	}

	public void setPart1content(String part1content) {
		this.part1content = part1content;
	}

	public int getPart2origiscore() {
		return part2origiscore;
	}

	public void setPart2origiscore(int part2origiscore) {
		this.part2origiscore = part2origiscore;
	}

	public int getPart2score() {
		return part2score;
	}

	public void setPart2score(int part2score) {
		this.part2score = part2score;
	}

	public int getPart2truescore() {
		return part2truescore;
	}

	public void setPart2truescore(int part2truescore) {
		this.part2truescore = part2truescore;
	}

	public String getPart2content() {
		return part2content;
	}

	public void setPart2content(String part2content) {
		this.part2content = part2content;
	}

	public double getOrigiscore() {
		return origiscore;
	}

	public void setOrigiscore(double origiscore) {
		this.origiscore = origiscore;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public double getTruescore() {
		return truescore;
	}

	public void setTruescore(double truescore) {
		this.truescore = truescore;
	}

	/**
	 * Returns the stored Date object itself, not a copy, so a caller that mutates it also changes
	 * this record's created value.
	 */
	public Date getCreated() {
		return created;
	}

	/**
	 * Keeps the caller's Date reference, so later changes to that object show up here.
	 */
	public void setCreated(Date created) {
		this.created = created;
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
}
