/*
 * Serializable request with one required field, assigntype, whose @ValueContain annotation limits
 * it to B, U, L or W.
 */
package com._3e.http.teachercenter.dto.achivement;

import com.mobile.annotation.Required;
import com.mobile.annotation.ValueContain;

import java.io.Serializable;

public class _3EReqAssignContent implements Serializable {

	private static final long serialVersionUID = 8521964040589567148L;

	/**
	 * setAssigntype performs no check itself; these constraints are only declared on the field.
	 */
	@Required
	@ValueContain(valueMark = "作业内容方式[课本(B)、单元(U)、课程(L)、单词(W)]", values = { "B", "U", "L", "W" })
	private String assigntype;

	public String getAssigntype() {
		return assigntype;
	}

	public void setAssigntype(String assigntype) {
		this.assigntype = assigntype;
	}
}
