/*
 * Serializable data holder for one book or lesson entry. It carries a school id, lesson id and
 * name, course type and code, an ordering number, two picture paths, version fields, a URL, a
 * recommendation flag and a book name. It has no behavior beyond plain getters and setters and a
 * toString that lists every field.
 */
package com.dorralin.dto;

import java.io.Serializable;

public class VUnivBookDto implements Serializable{

	/**
	 * Declared explicitly so Java serialization does not derive a version from the class shape.
	 * Because of this, adding or removing fields without changing it still lets old streams
	 * deserialize, with defaults for the missing fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * schoolid is a long, but lessonid and orderid are int, so a lesson id above Integer.MAX_VALUE
	 * (2147483647) cannot be held here.
	 */
	private long schoolid;
	private int lessonid;
	private String lessonname;
	private String coursetype;
	private String coursecode;
	/**
	 * Unset primitive numeric fields default to 0, so a stored 0 cannot be told apart from a
	 * missing value.
	 */
	private int orderid;
	private String packagepic;
	private String mobilpic;
	
	private String version;
	private String versionno;
	private String url;
	/**
	 * Kept as a String rather than a boolean, so its accepted values are whatever callers store.
	 */
	private String isrecommend;
	private String bookname;
	
	public long getSchoolid() {
		return schoolid;
	}
	public void setSchoolid(long schoolid) {
		this.schoolid = schoolid;
	}
	public int getLessonid() {
		return lessonid;
	}
	public void setLessonid(int lessonid) {
		this.lessonid = lessonid;
	}
	public String getLessonname() {
		return lessonname;
	}
	public void setLessonname(String lessonname) {
		this.lessonname = lessonname;
	}
	public String getCoursetype() {
		return coursetype;
	}
	public void setCoursetype(String coursetype) {
		this.coursetype = coursetype;
	}
	public String getCoursecode() {
		return coursecode;
	}
	public void setCoursecode(String coursecode) {
		this.coursecode = coursecode;
	}
	public int getOrderid() {
		return orderid;
	}
	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
	public String getPackagepic() {
		return packagepic;
	}
	public void setPackagepic(String packagepic) {
		this.packagepic = packagepic;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getVersionno() {
		return versionno;
	}
	public void setVersionno(String versionno) {
		this.versionno = versionno;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getIsrecommend() {
		return isrecommend;
	}
	public void setIsrecommend(String isrecommend) {
		this.isrecommend = isrecommend;
	}
	public String getBookname() {
		return bookname;
	}
	public void setBookname(String bookname) {
		this.bookname = bookname;
	}
	public String getMobilpic() {
		return mobilpic;
	}
	public void setMobilpic(String mobilpic) {
		this.mobilpic = mobilpic;
	}
	@Override
	public String toString() {
		// Prints the prefix VUnivOwnLessonDto followed by all thirteen fields in bracketed
		// name=value form. Null strings appear as the text null.
		return "VUnivOwnLessonDto [schoolid=" + schoolid + ", lessonid=" + lessonid + ", lessonname=" + lessonname
				+ ", coursetype=" + coursetype + ", coursecode=" + coursecode + ", orderid=" + orderid
				+ ", packagepic=" + packagepic + ", mobilpic=" + mobilpic + ", version=" + version + ", versionno="
				+ versionno + ", url=" + url + ", isrecommend=" + isrecommend + ", bookname=" + bookname + "]";
	}
	
}
