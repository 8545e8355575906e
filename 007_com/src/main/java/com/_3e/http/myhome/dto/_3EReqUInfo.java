/*
 * Request naming a user by id, with an optional recognition code.
 */
package com._3e.http.myhome.dto;

import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqUInfo implements Serializable {

	private static final long serialVersionUID = -2195403857449204874L;

	/**
	 * Only userid is annotated as required, carrying the message shown when it is missing;
	 * recognizecode has no annotation and may be null.
	 */
	@Required(msg = "用户id不能为空")
	private String userid;
	
	private String recognizecode;
	
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getRecognizecode()
	{
		return recognizecode;
	}

	public void setRecognizecode(String recognizecode)
	{
		this.recognizecode = recognizecode;
	}
	
}
