/*
 * Serializable request naming one class by a required numeric id, plus an optional assigntype.
 * Unlike the other request types, assigntype has no @ValueContain restriction, so any string or
 * null is accepted.
 */
package com._3e.http.teachercenter.dto.achivement;

import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqClassAssignment implements Serializable {

	private static final long serialVersionUID = 8609482003173038544L;

	@Required
	@com.mobile.annotation.Number
	private String classesid;
	
	private  String assigntype;

	public String getAssigntype() {
		return assigntype;
	}

	public void setAssigntype(String assigntype) {
		this.assigntype = assigntype;
	}

	public String getClassesid() {
		return classesid;
	}

	public void setClassesid(String classesid) {
		this.classesid = classesid;
	}
}
