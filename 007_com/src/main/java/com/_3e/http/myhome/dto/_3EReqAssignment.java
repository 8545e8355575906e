/*
 * Request carrying a class id, a delaytime, status strings and type codes.
 */
package com._3e.http.myhome.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class _3EReqAssignment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String allStatus;
	/**
	 * assignType and assigntype differ only in letter case and are separate fields, each with its
	 * own hand-written accessors below.
	 */
	private String assignType;
	private String assignmentId;
	private String assigntype;
	private long classid;
	private Date delaytime;
	private String status;
	private int type;

	public String getAssignType() {
		return assignType;
	}

	public void setAssignType(String assignType) {
		this.assignType = assignType;
	}

	public String getAssigntype() {
		return assigntype;
	}

	public void setAssigntype(String assigntype) {
		this.assigntype = assigntype;
	}
}
