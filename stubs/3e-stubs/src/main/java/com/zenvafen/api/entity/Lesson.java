// Stand-in for com.zenvafen.api.entity.Lesson (the cache form of the 3E entity, from a library without a public
// artifact): a serializable bean with the same properties as the 3E entity, copied by ClassHelper.
package com.zenvafen.api.entity;

import java.io.Serializable;

public class Lesson implements Serializable {

	private static final long serialVersionUID = 1L;

	private int lessonid;
	private String lessontype;
	private String lessonname;
	private int parentid;
	private String coursecode;
	private String description;
	private int orderid;
	private int status;
	private String bigicon;
	private String version;
	private int versionno;
	private String url;
	private int isrecommend;
	private int assignTime;
	private Integer gradeid;
	private String term;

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
}
