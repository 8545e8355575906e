/*
 * Maps one row of the wrongbook table, keyed by uid through the @PK annotation. Each row is a
 * user's wrong answer: its question and paper identifiers, the original and final scores, the
 * multiques text, a correction flag and a creation time. _3EResOneTypeWrong returns these records
 * in a list.
 */
package com._3e.http.wrongbook.dto;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Table("wrongbook")
public class WrongBook implements Serializable {
	private static final long serialVersionUID = 1856511116512612329L;

	@PK
	private long uid; //错题ID

	private String guid; //用户ID
	
	private int parttype; //题类型

	private int exampaperid; //试卷ID
	
	private int isoral; //题型

	private long examanswerid; //答题ID
	
	private int examid; //试卷ID
	
	private String examtype;
	
	private int origiscore; //分数

	private int truescore; //分数
	
	/**
	 * multiques is kept as a String here, while the request DTO carries a field of the same name
	 * as a JSONObject.
	 */
	private String multiques;
	
	/**
	 * Defaults to 0, so a newly built record counts as not corrected unless the setter is called.
	 */
	private int iscorrect=0; //是否更正

	/**
	 * Has no default, so created stays null until set, unlike the request DTO, which fills it with
	 * the construction time.
	 */
	private Date created; 
	
	/**
	 * Initialized empty, so getExamList never returns null unless null is passed to setExamList.
	 */
	private List<ExamNameDto> examList = new ArrayList<ExamNameDto>();
	
	/**
	 * The field name is capitalized, but the accessors are getContent and setContent, so the bean
	 * property is content.
	 */
	private String Content;
	
	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int getParttype() {
		return parttype;
	}

	public void setParttype(int parttype) {
		this.parttype = parttype;
	}

	public int getExampaperid() {
		return exampaperid;
	}

	public void setExampaperid(int exampaperid) {
		this.exampaperid = exampaperid;
	}

	public long getExamanswerid() {
		return examanswerid;
	}

	public void setExamanswerid(long examanswerid) {
		this.examanswerid = examanswerid;
	}

	public int getOrigiscore() {
		return origiscore;
	}

	public void setOrigiscore(int origiscore) {
		this.origiscore = origiscore;
	}

	public int getTruescore() {
		return truescore;
	}

	public void setTruescore(int truescore) {
		this.truescore = truescore;
	}

	public String getMultiques() {
		return multiques;
	}

	public void setMultiques(String multiques) {
		this.multiques = multiques;
	}

	public int getIscorrect() {
		return iscorrect;
	}

	public void setIscorrect(int iscorrect) {
		this.iscorrect = iscorrect;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public List<ExamNameDto> getExamList() {
		return examList;
	}

	public void setExamList(List<ExamNameDto> examList) {
		this.examList = examList;
	}

	public int getExamid() {
		return examid;
	}

	public void setExamid(int examid) {
		this.examid = examid;
	}

	public int getIsoral() {
		return isoral;
	}

	public void setIsoral(int isoral) {
		this.isoral = isoral;
	}

	public String getExamtype() {
		return examtype;
	}

	public void setExamtype(String examtype) {
		this.examtype = examtype;
	}
	
	
}
