/*
 * Plain JavaBean for one address record linked to a reader by rdid. It holds a consignee name,
 * address text, a mobile number and a second phone field, a postcode and a Long id, all stored as
 * given without checks.
 */
package com.bravetor.opac.domain;

public class Address {

	private String rdid;
	private String consigneeName;
	private String address;
	private String mobilephone;
	/**
	 * The boxed Long means null shows that no id has been set, whereas a primitive would default
	 * to 0.
	 */
	private Long id;
	private String phone;
	private String postcode;

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public String getConsigneeName() {
		return consigneeName;
	}

	public void setConsigneeName(String consigneeName) {
		this.consigneeName = consigneeName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
}
