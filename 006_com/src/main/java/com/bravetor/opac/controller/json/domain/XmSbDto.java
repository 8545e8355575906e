/*
 * Plain holder with getters and setters for eight text fields: secret, key and timestamp, then a
 * person's card, certificate number, name, phone and address. No field is checked or converted, so
 * values pass through exactly as set.
 */
package com.bravetor.opac.controller.json.domain;

public class XmSbDto {

	private String secret;
	private String key;
	/**
	 * Kept as text rather than a parsed time, so its format is whatever the caller supplies.
	 */
	private String timestamp;
	private String card;
	private String certNo;
	private String name;
	private String phone;
	private String address;

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getCertNo() {
		return certNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
