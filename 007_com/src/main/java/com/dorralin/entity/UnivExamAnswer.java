/*
 * Holds one user's answer to an exam: exam, type and paper ids, per-part scores and content for
 * two parts, overall scores, machine and human scores, a paperfile string, an md5code string and
 * the creation date. The part scores are ints, while the overall, machine and human scores are
 * doubles. No method relates one value to another: each is stored exactly as its setter receives
 * it. The class is Serializable with a fixed serialVersionUID.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table("univexamanswer")
public class UnivExamAnswer implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@PK(genMode = "seq_univexamanswerid")
	private int examanswerid;
	private long userid;
	private int examid;
	private String examtype;
	private int exampaperid;
	/**
	 * Part 1 keeps three int scores: origi, plain and true. A fractional result must be cast
	 * before it is stored, so 87.6 becomes 87.
	 */
	private int part1origiscore;
	private int part1score;
	private int part1truescore;
	/**
	 * These three are int here but double in UnivAchivement, so copying between the two classes
	 * drops fractions; for example, 92.5 stored here reads back as 92.
	 */
	private int accuracy;
	private int fluent;
	private int integrity;
	private String part1content;
	private int part2origiscore;
	private int part2score;
	private int part2truescore;
	private String part2content;
	/**
	 * The overall scores are doubles, and nothing here sums the part scores into them, so
	 * part1score 40 and part2score 45 leave score at 0.0 until it is set.
	 */
	private double origiscore;
	private double score;
	private double truescore;
	private Date created;
	private int areaid;
	private String content;
	/**
	 * machinescore and humanscore sit beside score, with no rule in this class linking them.
	 */
	private double machinescore;
	private double humanscore;
	private String paperfile;
	/**
	 * A plain String; this class neither computes nor checks a digest of paperfile or content.
	 */
	private String md5code;
	
	
	/**
	 * The accessors for paperfile come first although the field is declared near the end; member
	 * order does not change the bean.
	 */
	public String getPaperfile() {
		return paperfile;
	}
	public void setPaperfile(String paperfile) {
		this.paperfile = paperfile;
	}
	public int getExamanswerid() {
		return examanswerid;
	}
	public void setExamanswerid(int examanswerid) {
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
	public Date getCreated() {
		return created;
	}
	public void setCreated(Date created) {
		this.created = created;
	}
	public int getAreaid() {
		return areaid;
	}
	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	public String getMd5code() {
		return md5code;
	}
	public void setMd5code(String md5code) {
		this.md5code = md5code;
	}
	
	
}
