/*
 * Serializable query for one class's assignment results within a required book. It is filtered by
 * search mode (B, U, L or W), by optional unit and lesson ids, and by a required start/end time
 * window. Every constraint is declared by annotations only; the setters store whatever they
 * receive.
 */
package com._3e.http.teachercenter.dto.achivement;

import com.mobile.annotation.Date;
import com.mobile.annotation.Required;
import com.mobile.annotation.ValueContain;

import java.io.Serializable;

public class _3EReqAssignmentResult implements Serializable {

	private static final long serialVersionUID = -2799440355755214141L;

	@Required
	@com.mobile.annotation.Number
	private String classesid; // 班级id
	@Required
	@ValueContain(valueMark = "查询方式[课本(B)、单元(U)、课程(L)、单词(W)]", values = { "B", "U", "L", "W" })
	private String searchmode; // 查询方式(B-课本;U-单元;L-课程;W-单词)
	@Required
	@com.mobile.annotation.Number
	private String bookid; // 课本
	/**
	 * unitids and lessonids carry no annotations, so they may be null even when searchmode is U or
	 * L.
	 */
	private String unitids; // 单元
	private String lessonids; // 课程
	@Required
	@Date(name = "开始时间")
	private String starttime;
	/**
	 * greaterthan names the starttime field, which declares that endtime must come after
	 * starttime. Both stay Strings, so the actual comparison is left to whatever reads the
	 * annotation.
	 */
	@Required
	@Date(name = "结束时间", greaterthan = "starttime")
	private String endtime;

	public String getClassesid() {
		return classesid;
	}

	public void setClassesid(String classesid) {
		this.classesid = classesid;
	}

	public String getSearchmode() {
		return searchmode;
	}

	public void setSearchmode(String searchmode) {
		this.searchmode = searchmode;
	}

	public String getBookid() {
		return bookid;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public String getUnitids() {
		return unitids;
	}

	public void setUnitids(String unitids) {
		this.unitids = unitids;
	}

	public String getLessonids() {
		return lessonids;
	}

	public void setLessonids(String lessonids) {
		this.lessonids = lessonids;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}
