/*
 * Response row describing one classmate or contact as the requesting user sees them: identity and
 * profile text, follow and classmate flags, class membership, how the relationship came about, and
 * the groups the person belongs to. Every field is read and written through plain getters and
 * setters with no checks, so codes such as source, status and classStatus are stored exactly as
 * the producer sets them.
 */
package com._3e.http.myspace.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class _3EResClassMates implements Serializable {

	private static final long serialVersionUID = -3230883158432550997L;
	
	/**
	 * A primitive long, so an id that was never set reads as 0 rather than null; classesid below
	 * behaves the same way.
	 */
	private long studentid;
	private String recognizecode;
	private String avatar;
	private String truename;
	
	private String nickname;
	private String isfollow;		//是否关注[0:未关注;1:已关注]
	private String isclassmate;
    /**
     * A boxed Integer, unlike the int counters in this class, so a missing medal count stays null
     * instead of turning into 0.
     */
    private Integer goldmedalcount;	//金牌榜
    private String userlevel;		//星级
    private String signature;		//签名
    private String welcome;
    private long classesid;			//班级id
    private String className;		//班级名称
    /**
     * The setter accepts any int, so values outside the codes in this note are stored unchanged.
     */
    private int source;          	//1:我的同学;2:网上好友;3:申请中;4:跟我学;6:已申请跟我学;
  	/**
  	 * Separate from status below: applicationStatus can also be -1 for the class-teacher case,
  	 * while status uses only 0 and 1 according to its note.
  	 */
  	private int applicationStatus;         //申请同学状态：-1-我是班主任，1-是申请人邀请他同意的，0-是申请人邀请他待同意的
  	private int status;		 		//申请同学状态:0-同意申请，1-同意邀请
  	private int classStatus;		//1-已毕业，0-未毕业
  	/**
  	 * The start and agree times are Strings rather than Date, so their format is whatever the
  	 * producer wrote.
  	 */
  	private String starttime;

  	private String agreetime;	//班级老师同意邀请的时间
  	
  	/**
  	 * Starts as an empty list, so getGroups returns a non-null list until setGroups replaces it,
  	 * possibly with null.
  	 */
  	private List<ResGroupDto> groups = new ArrayList<>();

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public long getClassesid() {
		return classesid;
	}


	public void setClassesid(long classesid) {
		this.classesid = classesid;
	}


	public String getClassName() {
		return className;
	}


	public void setClassName(String className) {
		this.className = className;
	}


	public int getClassStatus() {
		return classStatus;
	}


	public void setClassStatus(int classStatus) {
		this.classStatus = classStatus;
	}


	public int getStatus() {
		return status;
	}


	public void setStatus(int status) {
		this.status = status;
	}


	public int getApplicationStatus() {
		return applicationStatus;
	}


	public void setApplicationStatus(int applicationStatus) {
		this.applicationStatus = applicationStatus;
	}


	public String getSignature() {
		return signature;
	}


	public void setSignature(String signature) {
		this.signature = signature;
	}


	public Integer getGoldmedalcount() {
		return goldmedalcount;
	}


	public void setGoldmedalcount(Integer goldmedalcount) {
		this.goldmedalcount = goldmedalcount;
	}


	public String getUserlevel() {
		return userlevel;
	}


	public void setUserlevel(String userlevel) {
		this.userlevel = userlevel;
	}


	public String getWelcome() {
		return welcome;
	}

	public void setWelcome(String welcome) {
		this.welcome = welcome;
	}

	public long getStudentid() {
		return studentid;
	}
	
	public void setStudentid(long studentid) {
		this.studentid = studentid;
	}
	
	public String getAvatar() {
		return avatar;
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public String getTruename() {
		return truename;
	}
	
	public void setTruename(String truename) {
		this.truename = truename;
	}
	
	public String getNickname() {
		return nickname;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public String getIsfollow() {
		return isfollow;
	}
	
	public void setIsfollow(String isfollow) {
		this.isfollow = isfollow;
	}
	
	public String getIsclassmate() {
		return isclassmate;
	}
	
	public void setIsclassmate(String isclassmate) {
		this.isclassmate = isclassmate;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getRecognizecode() {
		return recognizecode;
	}

	public void setRecognizecode(String recognizecode) {
		this.recognizecode = recognizecode;
	}

	public String getAgreetime() {
		return agreetime;
	}

	public void setAgreetime(String agreetime) {
		this.agreetime = agreetime;
	}

	public List<ResGroupDto> getGroups() {
		return groups;
	}

	/**
	 * Stores the caller's list reference itself rather than a copy, so later changes the caller
	 * makes to that list show through getGroups.
	 */
	public void setGroups(List<ResGroupDto> groups) {
		this.groups = groups;
	}
}
