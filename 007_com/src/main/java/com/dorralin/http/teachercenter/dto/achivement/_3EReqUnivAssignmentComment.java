/*
 * Request holder for a class id and a teacher's comment text. The annotations mark classesid as
 * required and numeric, while content carries no checks.
 */
package com.dorralin.http.teachercenter.dto.achivement;

import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqUnivAssignmentComment implements Serializable{
	private static final long serialVersionUID = -4745166251510796690L;
	//班级id
	@Required
	@com.mobile.annotation.Number
	private String classesid;
	//老师评语
	private String content;
	public String getContent() {
		return content;
	}
	public String getClassesid() {
		return classesid;
	}
	public void setClassesid(String classesid) {
		this.classesid = classesid;
	}
	public void setContent(String content) {
		this.content = content;
	}
	

}
