/*
 * Describes one textbook entry: a lesson id, course type and code, version name and number,
 * package picture, name and title, language, and the int fields isout, cateid, ispicture and iscn.
 * The flags are plain ints, so their meaning rests on the values that other code writes into them.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;

public class _3EResMyLessions implements Serializable {

	private static final long serialVersionUID = -2692359125418932078L;
	/**
	 * 教程课程编号
	 */
	private long lessonid;

	/**
	 * 教材类别
	 */
	private String coursetype;

	/**
	 * 教材类别编码
	 */
	private String coursecode;

	/**
	 * 版本名称
	 */
	private String version;

	/**
	 * 版本编号
	 */
	private int versionno;
	/**
	 * 套装封面图片
	 */
	private String packagepic;

	/**
	 * 套装名字
	 */
	private String packagename;
	/**
	 * 教材名称
	 */

	private String packagetitle;
	/**
	 * 语言
	 */
	private String language;

	/**
	 * 是否下线
	 */
	private int isout;
	
	/**
	 * Like isout, these are ints that read 0 when never set.
	 */
	private int cateid;
	
	private int ispicture;
	
	private int iscn;
	

	public int getIspicture() {
		return ispicture;
	}

	public void setIspicture(int ispicture) {
		this.ispicture = ispicture;
	}

	public int getIsout() {
		return isout;
	}

	public void setIsout(int isout) {
		this.isout = isout;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * A long here, while request classes such as _3EReqLessonInfo carry the lesson id as an int.
	 */
	public long getLessonid() {
		return lessonid;
	}

	public void setLessonid(long lessonid) {
		this.lessonid = lessonid;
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

	public String getPackagepic() {
		return packagepic;
	}

	public void setPackagepic(String packagepic) {
		this.packagepic = packagepic;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getPackagetitle() {
		return packagetitle;
	}

	public void setPackagetitle(String packagetitle) {
		this.packagetitle = packagetitle;
	}

	@Override
	public String toString() {
		// Built by concatenation and ending at language, so isout, cateid, ispicture and iscn
		// never appear in log lines; read them through their getters instead.
		return "_3EResMyLessions [lessonid=" + lessonid + ", coursetype="
				+ coursetype + ", coursecode=" + coursecode + ", version="
				+ version + ", versionno=" + versionno + ", packagepic="
				+ packagepic + ", packagename=" + packagename
				+ ", packagetitle=" + packagetitle + ", language=" + language
				+ "]";
	}

	public int getCateid() {
		return cateid;
	}

	public void setCateid(int cateid) {
		this.cateid = cateid;
	}

	public int getIscn() {
		return iscn;
	}

	public void setIscn(int iscn) {
		this.iscn = iscn;
	}
}
