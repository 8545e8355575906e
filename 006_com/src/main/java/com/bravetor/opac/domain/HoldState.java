/*
 * Bean pairing one Integer and one String through getters and setters, with no logic and both
 * values null until set.
 */
package com.bravetor.opac.domain;

public class HoldState {

	private Integer stateType;
	private String stateName;

	public Integer getStateType() {
		return stateType;
	}

	public void setStateType(Integer stateType) {
		this.stateType = stateType;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}
}
