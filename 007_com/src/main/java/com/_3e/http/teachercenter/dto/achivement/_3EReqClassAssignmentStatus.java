/*
 * Serializable request identifying one assignment within one class; both ids are required numeric
 * Strings.
 */
package com._3e.http.teachercenter.dto.achivement;

import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqClassAssignmentStatus implements Serializable {

	/**
	 * The same serialVersionUID as _3EReqClassAssignment; Java serialization still keeps the two
	 * apart by class name.
	 */
	private static final long serialVersionUID = 8609482003173038544L;

	@Required
	@com.mobile.annotation.Number
	private String assignmentid; // 作业id

	@Required
	@com.mobile.annotation.Number
	private String classesid; // 班级id

	public String getAssignmentid() {
		return assignmentid;
	}

	public void setAssignmentid(String assignmentid) {
		this.assignmentid = assignmentid;
	}

	public String getClassesid() {
		return classesid;
	}

	public void setClassesid(String classesid) {
		this.classesid = classesid;
	}
}
