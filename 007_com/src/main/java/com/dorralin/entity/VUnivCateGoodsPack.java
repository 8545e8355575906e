/*
 * Describes one row of the table or view named in @Table as a serializable bean: a school's course
 * goods and package, with its time window, status, course, version and category details. The class
 * holds no logic; each field has a plain getter and setter, and the annotation supplies the
 * storage name that the shared db library uses to map the class.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * The string must match the table or view name exactly, because the class name itself differs from
 * it in case and underscores.
 */
@Table("v_univcategoodspack")
public class VUnivCateGoodsPack implements Serializable{
	/**
	 * A fixed id lets serialized copies stay readable after fields are added, but a change of
	 * field type breaks them without any change to this number.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The only numeric id stored as long; the goods, lesson and category ids are int, so values
	 * above 2147483647 fit only here.
	 */
	private long    schoolid;
	private int     goodsid;
	/**
	 * The two Date fields stay null when not set, while the int fields such as status, ishot and
	 * goodslevel default to 0, so a zero cannot be told apart from a missing value.
	 */
	private Date    starttime;
	private Date    endtime;
	private int     status;
	private String  goodsname;
	private int     goodslevel;
	private String  goodspic;
	private int     lessonid;
	private String  coursetype;
	private String  coursecode;
	private String  version;
	private int     versionno;
	private String  packagepic;
	private String  packagename;
	private String  packagetitle;
	private int     cateid;
	private int     ishot;
	private String  catename;
	private String  description;
	private String  mobilpic;
	private String  language;

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getMobilpic() {
		return mobilpic;
	}

	public void setMobilpic(String mobilpic) {
		this.mobilpic = mobilpic;
	}

	public long getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(long schoolid) {
		this.schoolid = schoolid;
	}

	public int getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(int goodsid) {
		this.goodsid = goodsid;
	}

	public Date getStarttime() {
		return starttime;
	}

	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}

	public Date getEndtime() {
		return endtime;
	}

	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public int getGoodslevel() {
		return goodslevel;
	}

	public void setGoodslevel(int goodslevel) {
		this.goodslevel = goodslevel;
	}

	public String getGoodspic() {
		return goodspic;
	}

	public void setGoodspic(String goodspic) {
		this.goodspic = goodspic;
	}

	public int getLessonid() {
		return lessonid;
	}

	public void setLessonid(int lessonid) {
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

	public int getCateid() {
		return cateid;
	}

	public void setCateid(int cateid) {
		this.cateid = cateid;
	}

	public int getIshot() {
		return ishot;
	}

	public void setIshot(int ishot) {
		this.ishot = ishot;
	}

	public String getCatename() {
		return catename;
	}

	public void setCatename(String catename) {
		this.catename = catename;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
