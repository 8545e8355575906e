/*
 * Request payload for fetching one race: the race id and click type as annotated strings, plus an
 * unannotated user id, area id and int flag.
 */
package com._3e.http.race.dto;

import com.mobile.annotation.Required;
import com.mobile.annotation.ValueContain;

import java.io.Serializable;

public class _3EReqRaceInfo implements Serializable {

	private static final long serialVersionUID = -4352377640373653474L;
	@Required
	@com.mobile.annotation.Number
	private String raceid;
	/**
	 * Accepted values are "0" (ongoing and past races) and "1" (race list), and they are kept as
	 * strings rather than numbers.
	 */
	@ValueContain(valueMark = "点击类型[正在比赛和过往比赛(0)、比赛列表(1)]", values = { "0", "1" })
	@Required
	private String clicktype;
	/**
	 * Primitive ints here and in areaId read as 0 when never set, so a real 0 cannot be told apart
	 * from an absent value.
	 */
	private int isOverFour;
	private String uid;
	private int areaId;


	public String getRaceid() {
		return raceid;
	}
	public void setRaceid(String raceid) {
		this.raceid = raceid;
	}
	public String getClicktype() {
		return clicktype;
	}
	public void setClicktype(String clicktype) {
		this.clicktype = clicktype;
	}
	public int getIsOverFour() {
		return isOverFour;
	}
	public void setIsOverFour(int isOverFour) {
		this.isOverFour = isOverFour;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public int getAreaId() {
		return areaId;
	}
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

}
