/*
 * Serializable request bean for a class status change. It carries the target status and the
 * student ids, recognition codes and class ids as joined strings that callers must split
 * themselves.
 */
package com._3e.http.auth.dto;

import java.io.Serializable;

/**
 * 修改班级信息时需要的请求参数
 */
public class _3EReqClassStatus implements Serializable {
	
	private static final long serialVersionUID = -8847970750257356761L;
	
	/**
	 * As a primitive starting at 1, status is never null, and an instance made with the no-arg
	 * constructor keeps 1 until setStatus is called.
	 */
	private int status = 1; //状态 1 生效  2 失效
	private String studentIds; //需要更新状态的学生ID 串联字符串
	private String allStudentIds; //所有ID的串联字符串
	private String recognizecodes; //需要删除的识别码
	/**
	 * For example, the string 12,15 names two classes, and nothing here checks the format.
	 */
	private String classesId; //班级ID 多个ID 逗号分开
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getStudentIds() {
		return studentIds;
	}
	public void setStudentIds(String studentIds) {
		this.studentIds = studentIds;
	}
	
	public String getClassesId() {
		return classesId;
	}
	public void setClassesId(String classesId) {
		this.classesId = classesId;
	}
	public String getRecognizecodes() {
		return recognizecodes;
	}
	public String getAllStudentIds() {
		return allStudentIds;
	}
	public void setAllStudentIds(String allStudentIds) {
		this.allStudentIds = allStudentIds;
	}
	public void setRecognizecodes(String recognizecodes) {
		this.recognizecodes = recognizecodes;
	}
	
	
	
}
