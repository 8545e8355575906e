/*
 * Serializable request body carrying a single String leave-message id and its plain getter and
 * setter.
 */
package com._3e.http.myspace.dto;

import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqLeaveMsg implements Serializable {

	private static final long serialVersionUID = -1525155737918049726L;
	
	@Required
	private String leavemessageid;

	public String getLeavemessageid() {
		return leavemessageid;
	}

	public void setLeavemessageid(String leavemessageid) {
		this.leavemessageid = leavemessageid;
	}
}
