/*
 * Plain mutable holder of string values (identifiers, a key, a postUrl and descriptive text) with
 * one getter and one setter per field and no other logic. Every field starts null and no setter
 * checks or trims its input, so readers must handle null.
 */
package com.meldavo.its.request;

public class D0EnterRequest {

	private String enterType;
	
	public String getEnterType() {
		return enterType;
	}

	public void setEnterType(String enterType) {
		this.enterType = enterType;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	private String bankCode;
	
	public String getMchtId() {
		return mchtId;
	}

	public void setMchtId(String mchtId) {
		this.mchtId = mchtId;
	}

	private String mchtId;
	
	/**
	 * The underscore carries into getAccess_id and setAccess_id, so bean-property tools see a
	 * property named access_id.
	 */
	private String access_id;
	
	private String key;
	
	private String postUrl;
	
	/**
	 * cnlId is a String here, while MchtManage binds CNL_ID as an int, so moving a value between
	 * them needs a parse that can fail on non-numeric text.
	 */
	private String cnlId;
	
	private String mchtName;
	
	private String mchtStname;
	
	private String servicePhone;
	
	private String bizInfo;
	
	private String address;

	public String getAccess_id() {
		return access_id;
	}

	public String getKey() {
		return key;
	}

	public String getPostUrl() {
		return postUrl;
	}

	public String getCnlId() {
		return cnlId;
	}

	public String getMchtName() {
		return mchtName;
	}

	public String getMchtStname() {
		return mchtStname;
	}

	public String getServicePhone() {
		return servicePhone;
	}

	public String getBizInfo() {
		return bizInfo;
	}

	public String getAddress() {
		return address;
	}

	public void setAccess_id(String access_id) {
		this.access_id = access_id;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}

	public void setCnlId(String cnlId) {
		this.cnlId = cnlId;
	}

	public void setMchtName(String mchtName) {
		this.mchtName = mchtName;
	}

	public void setMchtStname(String mchtStname) {
		this.mchtStname = mchtStname;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

	public void setBizInfo(String bizInfo) {
		this.bizInfo = bizInfo;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	
}
