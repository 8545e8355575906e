/*
 * Describes one exam paper by id, level, title, total and split scores, validity status, area,
 * source file with md5 and XML, oral flag, lesson, paper type and how often it was assigned. Every
 * field is a boxed type, so each reads null until set except assignTime, which starts at 0. The
 * class is neither Serializable nor annotated; it only carries values.
 */
package com._3e.entity;

public class SouthPaper {
	/**
	 * Boxed Integer, so a new paper has a null id; unboxing it into an int throws
	 * NullPointerException.
	 */
	private Integer examPaperId;//试卷编号
	private Integer examLevel;//试卷等级
	private String title;//试卷标题
	private Double totalScore;//总分
	/**
	 * A null status is distinct from 0 here, so callers must handle three cases.
	 */
	private Integer status;//是否有效
	private Integer areaId;//地区
	private Double machineScore;//机器分
	private Double humanScore;//人工分
	private String paperFile;//原始文件
	private String md5Code;//md5码
	private String content;//原始试卷xml内容
	private Integer isOral;//是否口语
	private Integer lessonId;//所属教材
	/**
	 * The note lists 1, 2 and 3; any other Integer, or null, is stored as given.
	 */
	private Integer paperType;//试卷类型(1.测试、2.模考、3.正式)
	/**
	 * Starts at 0 so a fresh paper reports 0 assignments, not null; setAssignTime(null) still
	 * makes it null, and unboxing that throws.
	 */
	private Integer assignTime = 0;//布置次数
	
	/**
	 * Returns the boxed value as is, null included.
	 */
	public Integer getExamPaperId() {
		return examPaperId;
	}
	public void setExamPaperId(Integer examPaperId) {
		this.examPaperId = examPaperId;
	}
	public Integer getExamLevel() {
		return examLevel;
	}
	public void setExamLevel(Integer examLevel) {
		this.examLevel = examLevel;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Double getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(Double totalScore) {
		this.totalScore = totalScore;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Integer getAreaId() {
		return areaId;
	}
	public void setAreaId(Integer areaId) {
		this.areaId = areaId;
	}
	public Double getMachineScore() {
		return machineScore;
	}
	public void setMachineScore(Double machineScore) {
		this.machineScore = machineScore;
	}
	public Double getHumanScore() {
		return humanScore;
	}
	public void setHumanScore(Double humanScore) {
		this.humanScore = humanScore;
	}
	public String getPaperFile() {
		return paperFile;
	}
	public void setPaperFile(String paperFile) {
		this.paperFile = paperFile;
	}
	public String getMd5Code() {
		return md5Code;
	}
	public void setMd5Code(String md5Code) {
		this.md5Code = md5Code;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Integer getIsOral() {
		return isOral;
	}
	public void setIsOral(Integer isOral) {
		this.isOral = isOral;
	}
	public Integer getLessonId() {
		return lessonId;
	}
	public void setLessonId(Integer lessonId) {
		this.lessonId = lessonId;
	}
	public Integer getPaperType() {
		return paperType;
	}
	public void setPaperType(Integer paperType) {
		this.paperType = paperType;
	}
	public Integer getAssignTime() {
		return assignTime;
	}
	public void setAssignTime(Integer assignTime) {
		this.assignTime = assignTime;
	}
}
