/*
 * Request body carrying one new welcome text, marked @Required; it matches the welcome field that
 * _3EResLogin returns.
 */
package com._3e.http.auth.dto;

import com.mobile.annotation.Required;

import java.io.Serializable;

/**
 *修改用户欢迎语
 */
public class _3EUpdateWelcome implements Serializable {


	private static final long serialVersionUID = -3280716341389458184L;
	
	@Required
	private String welcome; //欢迎语

	public String getWelcome() {
		return welcome;
	}

	public void setWelcome(String welcome) {
		this.welcome = welcome;
	}
	
	
}
