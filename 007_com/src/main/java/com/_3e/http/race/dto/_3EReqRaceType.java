/*
 * Request payload carrying a race type filter as a string.
 */
package com._3e.http.race.dto;

import com.mobile.annotation.Required;
import com.mobile.annotation.ValueContain;

import java.io.Serializable;

public class _3EReqRaceType implements Serializable {

	private static final long serialVersionUID = -3951139682742202606L;
	/**
	 * Accepted codes are "0" all races, "1" network-wide, "2" campus and "3" open; _3EResRaceInfo
	 * holds racetype as an int instead.
	 */
	@ValueContain(valueMark = "比赛类型[全部比赛(0)、全网赛(1)、校园赛(2)、公开赛(3)]", values = { "0", "1", "2", "3" })
	@Required
	private String racetype;

	public String getRacetype() {
		return racetype;
	}
	public void setRacetype(String racetype) {
		this.racetype = racetype;
	}

	
	

}
