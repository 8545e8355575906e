/*
 * Request payload carrying only a race id, held as a string under a numeric annotation, so
 * conversion to a number happens wherever it is read.
 */
package com._3e.http.race.dto;

import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqRacePhb implements Serializable {

	private static final long serialVersionUID = 5280163983206430959L;
	@Required
	@com.mobile.annotation.Number
	private String raceid;

	public String getRaceid() {
		return raceid;
	}
	public void setRaceid(String raceid) {
		this.raceid = raceid;
	}
	
	

}
