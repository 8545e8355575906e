/*
 * Holds registration input as six plain strings. Unlike the login request, it has no constraint
 * annotations, so nothing here limits userType to particular values or requires any field.
 */
package com._3e.http.auth.dto;

import java.io.Serializable;

/**
 *
 * 注册 类
 */
public class _3EReqRegisterXinHua implements Serializable {
	private static final long serialVersionUID = 2495266855754502730L;
	private String passport;//护照
	private String recognizeCode;//识别码
	private String password; //密码
	private String userType;//用户类型（老师，学生）
	private String verToken;//验证token
	private String userId;//用户编号

	/**
	 * Accessors store and return the references as given, with no trimming or checks, so every
	 * field stays null until its setter runs.
	 */
	public String getPassport() {
		return passport;
	}
	public void setPassport(String passport) {
		this.passport = passport;
	}
	public String getRecognizeCode() {
		return recognizeCode;
	}
	public void setRecognizeCode(String recognizeCode) {
		this.recognizeCode = recognizeCode;
	}

	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getVerToken() {
		return verToken;
	}
	public void setVerToken(String verToken) {
		this.verToken = verToken;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
	
}
