/*
 * Holds the fields of a login request. userid, password and usertype carry constraint annotations.
 * source, homePage, useridType and padCode are optional and fall back to defaults. The object only
 * stores values and computes nothing.
 */
package com._3e.http.auth.dto;

import com.mobile.annotation.Length;
import com.mobile.annotation.Required;
import com.mobile.annotation.ValueContain;

import java.io.Serializable;

/**
 * 登录提交实体
 */
public class _3EReqLogin implements Serializable {


	private static final long serialVersionUID = 7455997169440621714L;
	
	@Required
	@Length(minlength = 1)
	private String userid; //用户编号

	/**
	 * Defaults to 1, so a request that never sets source reads 1, not 0.
	 */
	private int source=1;

	public int getHomePage() {
		return homePage;
	}

	public void setHomePage(int homePage) {
		this.homePage = homePage;
	}

	/**
	 * homePage and useridType are primitive ints, so an absent value reads 0 and cannot be told
	 * apart from an explicit 0.
	 */
	private int homePage;

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	@Required
	@Length(minlength = 1) 
	private String password; //密码
	
	@Required
	@ValueContain(valueMark="登录类型[学生(0)、老师(1)]",values={"0","1"})
	private String usertype; //登陆类型 0：学生登陆，1：老师登陆

	private int useridType;
	/**
	 * Starts as an empty string rather than null, though setPadCode(null) still stores null.
	 */
	private String padCode="";

	
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public int getUseridType() {
		return useridType;
	}

	public void setUseridType(int useridType) {
		this.useridType = useridType;
	}

	public String getPadCode() {
		return padCode;
	}

	public void setPadCode(String padCode) {
		this.padCode = padCode;
	}
}
