/*
 * Serializable request body carrying a single year value, kept as a String and marked @Required.
 */
package com._3e.http.myspace.dto;

import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqMy3ETime implements Serializable{

	private static final long serialVersionUID = -5775084557041428920L;
	
	@Required
	private String year;
	
	public String getYear() {
		return year;
	}
	
	public void setYear(String year) {
		this.year = year;
	}

}
