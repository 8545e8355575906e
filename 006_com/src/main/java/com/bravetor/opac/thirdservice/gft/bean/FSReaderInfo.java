/*
 * Plain mutable bean for seven reader details, all Strings that start null, each with a direct
 * getter and setter and no validation.
 */
package com.bravetor.opac.thirdservice.gft.bean;

public class FSReaderInfo {

	private String patronName;
	private String certify;
	private String sex;
	private String address;
	/**
	 * Plain text; no date format is parsed or enforced here.
	 */
	private String bornDate;
	private String email;
	/**
	 * email and phone are stored as given, with no format check or normalising.
	 */
	private String phone;

	public String getPatronName() {
		return patronName;
	}

	public void setPatronName(String patronName) {
		this.patronName = patronName;
	}

	public String getCertify() {
		return certify;
	}

	public void setCertify(String certify) {
		this.certify = certify;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBornDate() {
		return bornDate;
	}

	public void setBornDate(String bornDate) {
		this.bornDate = bornDate;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
