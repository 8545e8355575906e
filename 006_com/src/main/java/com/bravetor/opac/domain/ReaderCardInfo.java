/*
 * A mutable bean of six String fields with plain getters and setters that store values unchanged.
 */
package com.bravetor.opac.domain;

public class ReaderCardInfo {

	private String rdid;
	private String cardid;
	private String cardtype;
	/**
	 * isUsable and totalOfUsed are Strings, not a boolean and a number, so this class neither
	 * parses nor checks them. A caller that tests or counts with them must convert them itself and
	 * handle null or non-numeric text.
	 */
	private String isUsable;
	private String totalOfUsed;
	private String type;

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public String getCardid() {
		return cardid;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public String getCardtype() {
		return cardtype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public String getIsUsable() {
		return isUsable;
	}

	public void setIsUsable(String isUsable) {
		this.isUsable = isUsable;
	}

	public String getTotalOfUsed() {
		return totalOfUsed;
	}

	public void setTotalOfUsed(String totalOfUsed) {
		this.totalOfUsed = totalOfUsed;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
