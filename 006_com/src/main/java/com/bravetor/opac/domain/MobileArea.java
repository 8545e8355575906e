/*
 * Plain bean of eight values with pass-through getters and setters and no constructor logic or
 * checks.
 */
package com.bravetor.opac.domain;

public class MobileArea {

	private Integer id;
	private String province;
	private String cityName;
	/**
	 * minPre, maxPre, searchMinPhone and searchMaxPhone are all Strings, so compareTo orders them
	 * character by character, not numerically, unless the caller parses them first; nothing here
	 * checks that a min is not above its max.
	 */
	private String minPre;
	private String maxPre;
	/**
	 * Boxed, so an unset state reads as null.
	 */
	private Integer state;
	private String searchMinPhone;
	private String searchMaxPhone;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getMinPre() {
		return minPre;
	}

	public void setMinPre(String minPre) {
		this.minPre = minPre;
	}

	public String getMaxPre() {
		return maxPre;
	}

	public void setMaxPre(String maxPre) {
		this.maxPre = maxPre;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getSearchMinPhone() {
		return searchMinPhone;
	}

	public void setSearchMinPhone(String searchMinPhone) {
		this.searchMinPhone = searchMinPhone;
	}

	public String getSearchMaxPhone() {
		return searchMaxPhone;
	}

	public void setSearchMaxPhone(String searchMaxPhone) {
		this.searchMaxPhone = searchMaxPhone;
	}
}
