/*
 * Maps one row of the lesson table. A lesson records its type, name, code, version, resource URL,
 * sort order, status and recommendation flag, and may have a parent. gradeid and term are kept as
 * nullable fields, apart from the primitive ones. The class is accessed through getters and
 * setters, and it has a toString that covers only part of its state.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

@Table("lesson")
public class Lesson implements Serializable{
    
    private static final long serialVersionUID = 4890737691924084890L;
    /**
     * Goods.lessonid and LessonRole.lessonid hold this same int key.
     */
    @PK
	private int lessonid;       //课程ID
	private String lessontype;     //课程类型
	private String lessonname;     //课程名字
	/**
	 * This defaults to 0 on a new instance. The class itself does not check that the parent exists
	 * or that parent links form no cycle.
	 */
	private int parentid;      //父层课程ID
	private String coursecode;     //课程代码
	private String description;    //描述
	/**
	 * Only the value is stored here; any ordering by it is left to the code that reads it.
	 */
	private int orderid;       //排序索引
	private int status;        //状态，0可以 
	private String bigicon;        //头像
	private String version;        //课程版本
	/**
	 * version is free text, while versionno is a separate int that is never derived from it.
	 */
	private int versionno;     //版本号
	private String url;        //课程资源URL，对应资源服务器
	private int isrecommend;   //是否首页推荐
	/**
	 * This field is not part of toString's output.
	 */
	private int assignTime;
	
	
	/**
	 * Being boxed, gradeid and term can be null, which the primitive fields cannot. Unboxing a
	 * null gradeid into an int throws NullPointerException.
	 */
	private Integer gradeid;
	private String term;
	
	public Integer getGradeid() {
		return gradeid;
	}
	public void setGradeid(Integer gradeid) {
		this.gradeid = gradeid;
	}
	public String getTerm() {
		return term;
	}
	public void setTerm(String term) {
		this.term = term;
	}
	public int getLessonid() {
		return lessonid;
	}
	public void setLessonid(int lessonid) {
		this.lessonid = lessonid;
	}
	public String getLessontype() {
		return lessontype;
	}
	public void setLessontype(String lessontype) {
		this.lessontype = lessontype;
	}
	public String getLessonname() {
		return lessonname;
	}
	public void setLessonname(String lessonname) {
		this.lessonname = lessonname;
	}
	public int getParentid() {
		return parentid;
	}
	public void setParentid(int parentid) {
		this.parentid = parentid;
	}
	public String getCoursecode() {
		return coursecode;
	}
	public void setCoursecode(String coursecode) {
		this.coursecode = coursecode;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getOrderid() {
		return orderid;
	}
	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getBigicon() {
		return bigicon;
	}
	public void setBigicon(String bigicon) {
		this.bigicon = bigicon;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public int getVersionno() {
		return versionno;
	}
	public void setVersionno(int versionno) {
		this.versionno = versionno;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getIsrecommend() {
		return isrecommend;
	}
	public void setIsrecommend(int isrecommend) {
		this.isrecommend = isrecommend;
	}
	public int getAssignTime() {
		return assignTime;
	}
	public void setAssignTime(int assignTime) {
		this.assignTime = assignTime;
	}
	@Override
	public String toString() {
		// The output stops at isrecommend, so assignTime, gradeid and term never appear in log
		// lines built from it.
		return "Lesson [lessonid=" + lessonid + ", lessontype=" + lessontype
				+ ", lessonname=" + lessonname + ", parentid=" + parentid
				+ ", coursecode=" + coursecode + ", description=" + description
				+ ", orderid=" + orderid + ", status=" + status + ", bigicon="
				+ bigicon + ", version=" + version + ", versionno=" + versionno
				+ ", url=" + url + ", isrecommend=" + isrecommend + "]";
	}
	
	
}
