/*
 * Maps one MCHT_MANAGE XML element to and from Java through JAXB, binding each field directly to a
 * fixed upper-case element name. Besides the descriptive fields, the CNL_MCHT_ID, RET_, ITS_ and
 * BANK_CODE elements are all settable and bound the same way, so one object can be marshalled and
 * also filled by unmarshalling. Getters and setters play no part in the binding and only expose
 * the fields to Java code.
 */
package com.meldavo.its.request;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access makes JAXB read and write the private fields themselves, so logic added to a getter
 * or setter is bypassed when XML is produced or parsed. No propOrder is declared, so element order
 * is left to the JAXB implementation. Unmarshalling relies on the implicit no-argument
 * constructor; adding another constructor without keeping a no-argument one breaks it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MCHT_MANAGE")
public class MchtManage implements Serializable{
	
	/**
	 * cnlId is a primitive int, so it is 0 when never set and is still written as CNL_ID 0,
	 * whereas unset String fields stay null and JAXB leaves their elements out.
	 */
	@XmlElement(name = "CNL_ID")
	private int cnlId;
	
	/**
	 * The element names are the wire format: renaming a Java field keeps the XML as it is, but
	 * changing a name attribute changes the XML read and written.
	 */
	@XmlElement(name = "MCHT_NAME")
	private String mchtName;
	
	@XmlElement(name = "MCHT_STNAME")
	private String mchtStname;
	
	@XmlElement(name = "SERVICE_PHONE")
	private String servicePhone;
	
	@XmlElement(name = "CONTACT")
	private String contact;
	
	@XmlElement(name = "CONTACT_PHONE")
	private String contactPhone;
	
	@XmlElement(name = "CONTACT_MOBILE")
	private String contactMobile;
	
	@XmlElement(name = "CONTACT_EMAIL")
	private String contactEmail;
	
	@XmlElement(name = "BIZ_INFO")
	private String bizInfo;
	
	@XmlElement(name = "BIZ_LICENSE")
	private String bizLicense;
	
	@XmlElement(name = "ID_NO")
	private String idNo;
	
	@XmlElement(name = "PROVINCE")
	private String province;
	
	@XmlElement(name = "CITY")
	private String city;
	
	@XmlElement(name = "AREA")
	private String area;
	
	@XmlElement(name = "ADDRESS")
	private String address;
	
	@XmlElement(name = "REMARK")
	private String remark;
	
	/**
	 * From here through ITS_TRANS_TIME the elements are bound exactly like the ones above, so any
	 * of them set before marshalling is written out too.
	 */
	@XmlElement(name = "CNL_MCHT_ID")
	private String cnlMchtId;
	
	@XmlElement(name = "RET_CODE")
	private String retCode;
	
	@XmlElement(name = "RET_MSG")
	private String retMsg;
	
	@XmlElement(name = "ITS_TRACE_NUM")
	private String itsTraceNum;
	
	@XmlElement(name = "ITS_TRANS_DATE")
	private String itsTransDate;
	
	@XmlElement(name = "ITS_TRANS_TIME")
	private String itsTransTime;
	
	@XmlElement(name = "BANK_CODE")
	private String bankCode;

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getCnlMchtId() {
		return cnlMchtId;
	}

	public String getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public String getItsTraceNum() {
		return itsTraceNum;
	}

	public String getItsTransDate() {
		return itsTransDate;
	}

	public String getItsTransTime() {
		return itsTransTime;
	}

	public void setCnlMchtId(String cnlMchtId) {
		this.cnlMchtId = cnlMchtId;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	public void setItsTraceNum(String itsTraceNum) {
		this.itsTraceNum = itsTraceNum;
	}

	public void setItsTransDate(String itsTransDate) {
		this.itsTransDate = itsTransDate;
	}

	public void setItsTransTime(String itsTransTime) {
		this.itsTransTime = itsTransTime;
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

	public String getContact() {
		return contact;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getContactMobile() {
		return contactMobile;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public String getBizInfo() {
		return bizInfo;
	}

	public String getBizLicense() {
		return bizLicense;
	}

	public String getIdNo() {
		return idNo;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * Returns 0 rather than null when CNL_ID was absent, so callers cannot tell a missing element
	 * from an explicit 0.
	 */
	public int getCnlId() {
		return cnlId;
	}
	
	public void setCnlId(int cnlId) {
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

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public void setBizInfo(String bizInfo) {
		this.bizInfo = bizInfo;
	}

	public void setBizLicense(String bizLicense) {
		this.bizLicense = bizLicense;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	
}
