/*
 * Request payload naming a stored race score and a uuid, both as strings. The same pair of fields
 * sits on each _3EResRacePhb row, so a row's values can be copied straight into this request.
 */
package com._3e.http.race.dto;

import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqRaceVoice implements Serializable {

	private static final long serialVersionUID = 7968472709113396801L;
	
	@Required
	@com.mobile.annotation.Number
	private String racescoreid;
	@Required
	private String uuid;
	public String getRacescoreid() {
		return racescoreid;
	}
	public void setRacescoreid(String racescoreid) {
		this.racescoreid = racescoreid;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	
	
}
