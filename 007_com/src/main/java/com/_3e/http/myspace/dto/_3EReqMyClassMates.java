/*
 * Serializable request body selecting which kind of classmates to list, through one String field
 * with a getter and setter.
 */
package com._3e.http.myspace.dto;

import com.mobile.annotation.Required;
import com.mobile.annotation.ValueContain;

import java.io.Serializable;

public class _3EReqMyClassMates implements Serializable {

	private static final long serialVersionUID = 8880654421991337432L;
	
	@Required
	@ValueContain(values={"A","B"}, valueMark="同学类型")
	private String matetype;
	
	public String getMatetype() {
		return matetype;
	}

	public void setMatetype(String matetype) {
		this.matetype = matetype;
	}

}
