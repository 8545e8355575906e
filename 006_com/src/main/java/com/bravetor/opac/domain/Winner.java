/*
 * Mutable record of one winner: the rdid and weixinId identifiers, a mobile phone and name, the
 * raffleId it belongs to, the rank and prize as text, its own id and a registration date.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class Winner {

	private String rdid;
	private String weixinId;
	private String mobilePhone;
	private String name;
	/**
	 * Integer rather than int, so a raffleId or id that was never set stays null instead of
	 * reading 0.
	 */
	private Integer raffleId;
	private String rank;
	private String prize;
	private Integer id;
	/**
	 * Stored and returned as the same mutable Date instance.
	 */
	private Date regTime;

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public String getWeixinId() {
		return weixinId;
	}

	public void setWeixinId(String weixinId) {
		this.weixinId = weixinId;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getRaffleId() {
		return raffleId;
	}

	public void setRaffleId(Integer raffleId) {
		this.raffleId = raffleId;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getPrize() {
		return prize;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Date getRegTime() {
		return regTime;
	}

	public void setRegTime(Date regTime) {
		this.regTime = regTime;
	}
}
