/*
 * Serializable request carrying a single assignment id, declared required and numeric but stored
 * as a String; the setter accepts any value, including null.
 */
package com._3e.http.teachercenter.dto.achivement;

import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqDelAssign implements Serializable {

	private static final long serialVersionUID = 7257037444080263771L;
	
	 @Required
	 @com.mobile.annotation.Number
	private String assignmentid; //作业id

	public String getAssignmentid() {
		return assignmentid;
	}

	public void setAssignmentid(String assignmentid) {
		this.assignmentid = assignmentid;
	}
}
