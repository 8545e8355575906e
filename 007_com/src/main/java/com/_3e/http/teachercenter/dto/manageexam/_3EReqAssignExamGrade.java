/*
 * Identifies which exam's grades to fetch for which class. Both the exam id and the class id are
 * strings carrying @Required and @Number annotations.
 */
package com._3e.http.teachercenter.dto.manageexam;

import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqAssignExamGrade implements Serializable {
	private static final long serialVersionUID = 2810616734518329391L;
	
	@Required
	@com.mobile.annotation.Number
	private String examid;
	
	@Required
	@com.mobile.annotation.Number
	private String classesid;

	public String getExamid() {
		return examid;
	}

	public void setExamid(String examid) {
		this.examid = examid;
	}

	public String getClassesid() {
		return classesid;
	}

	public void setClassesid(String classesid) {
		this.classesid = classesid;
	}

}
