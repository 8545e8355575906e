/*
 * Holds one record as a plain JavaBean: thirty-six private fields, each with a getter and a
 * setter, and no other logic. Every field except createtime is a String, so values keep whatever
 * text they were set with and nothing is parsed, trimmed or checked. All fields start as null, and
 * the setters accept null or empty values without complaint. Code that reads this object must
 * therefore handle null for any field it has not set itself.
 */
package com.bravetor.opac.domain;

import java.util.Date;

/**
 * There is no explicit constructor, so frameworks create it through the implicit no-argument one
 * and then call the setters. No equals or hashCode is declared, so two instances compare by
 * identity.
 */
public class AHItem {

	/**
	 * This is the only non-String field, and the setter stores the caller's Date object itself, so
	 * a later change to that object also changes this field.
	 */
	private Date createtime;
	private String unid;
	private String projid;
	private String belongsystem;
	private String result;
	/**
	 * Kept as raw text; nothing in this class parses or validates it as XML.
	 */
	private String apasInfoXml;
	private String projpwd;
	private String servicecode;
	private String serviceversion;
	private String servicename;
	private String projectname;
	private String infotype;
	/**
	 * Underscored field names carry over into the accessor names, so under JavaBeans rules the
	 * property is named infotype_code exactly, and any binding or mapping by name has to use that
	 * spelling.
	 */
	private String infotype_code;
	private String is_multi;
	private String multi_id;
	private String applyname;
	private String apply_cardtype;
	private String apply_cardnumber;
	private String contactman;
	private String contactman_cardtype;
	private String contactman_cardnumber;
	/**
	 * The property name comes from the accessors getTelphone and setTelphone, so renaming this
	 * field alone leaves the property name unchanged, while renaming the accessors changes it.
	 */
	private String telphone;
	private String postcode;
	private String address;
	private String legalman;
	private String deptid;
	private String deptname;
	private String receive_useid;
	private String receive_name;
	private String applyfrom;
	private String addtype;
	private String handlestate;
	private String belongto;
	private String areacode;
	private String datastate;
	private String sbkh;

	/**
	 * Returns the stored Date itself, not a copy, so mutating the result changes this record.
	 */
	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public String getUnid() {
		return unid;
	}

	public void setUnid(String unid) {
		this.unid = unid;
	}

	public String getProjid() {
		return projid;
	}

	public void setProjid(String projid) {
		this.projid = projid;
	}

	public String getBelongsystem() {
		return belongsystem;
	}

	public void setBelongsystem(String belongsystem) {
		this.belongsystem = belongsystem;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getApasInfoXml() {
		return apasInfoXml;
	}

	public void setApasInfoXml(String apasInfoXml) {
		this.apasInfoXml = apasInfoXml;
	}

	public String getProjpwd() {
		return projpwd;
	}

	public void setProjpwd(String projpwd) {
		this.projpwd = projpwd;
	}

	public String getServicecode() {
		return servicecode;
	}

	public void setServicecode(String servicecode) {
		this.servicecode = servicecode;
	}

	public String getServiceversion() {
		return serviceversion;
	}

	public void setServiceversion(String serviceversion) {
		this.serviceversion = serviceversion;
	}

	public String getServicename() {
		return servicename;
	}

	public void setServicename(String servicename) {
		this.servicename = servicename;
	}

	public String getProjectname() {
		return projectname;
	}

	public void setProjectname(String projectname) {
		this.projectname = projectname;
	}

	public String getInfotype() {
		return infotype;
	}

	public void setInfotype(String infotype) {
		this.infotype = infotype;
	}

	public String getInfotype_code() {
		return infotype_code;
	}

	public void setInfotype_code(String infotype_code) {
		this.infotype_code = infotype_code;
	}

	public String getIs_multi() {
		return is_multi;
	}

	public void setIs_multi(String is_multi) {
		this.is_multi = is_multi;
	}

	public String getMulti_id() {
		return multi_id;
	}

	public void setMulti_id(String multi_id) {
		this.multi_id = multi_id;
	}

	public String getApplyname() {
		return applyname;
	}

	public void setApplyname(String applyname) {
		this.applyname = applyname;
	}

	public String getApply_cardtype() {
		return apply_cardtype;
	}

	public void setApply_cardtype(String apply_cardtype) {
		this.apply_cardtype = apply_cardtype;
	}

	public String getApply_cardnumber() {
		return apply_cardnumber;
	}

	public void setApply_cardnumber(String apply_cardnumber) {
		this.apply_cardnumber = apply_cardnumber;
	}

	public String getContactman() {
		return contactman;
	}

	public void setContactman(String contactman) {
		this.contactman = contactman;
	}

	public String getContactman_cardtype() {
		return contactman_cardtype;
	}

	public void setContactman_cardtype(String contactman_cardtype) {
		this.contactman_cardtype = contactman_cardtype;
	}

	public String getContactman_cardnumber() {
		return contactman_cardnumber;
	}

	public void setContactman_cardnumber(String contactman_cardnumber) {
		this.contactman_cardnumber = contactman_cardnumber;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLegalman() {
		return legalman;
	}

	public void setLegalman(String legalman) {
		this.legalman = legalman;
	}

	public String getDeptid() {
		return deptid;
	}

	public void setDeptid(String deptid) {
		this.deptid = deptid;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public String getReceive_useid() {
		return receive_useid;
	}

	public void setReceive_useid(String receive_useid) {
		this.receive_useid = receive_useid;
	}

	public String getReceive_name() {
		return receive_name;
	}

	public void setReceive_name(String receive_name) {
		this.receive_name = receive_name;
	}

	public String getApplyfrom() {
		return applyfrom;
	}

	public void setApplyfrom(String applyfrom) {
		this.applyfrom = applyfrom;
	}

	public String getAddtype() {
		return addtype;
	}

	public void setAddtype(String addtype) {
		this.addtype = addtype;
	}

	public String getHandlestate() {
		return handlestate;
	}

	public void setHandlestate(String handlestate) {
		this.handlestate = handlestate;
	}

	public String getBelongto() {
		return belongto;
	}

	public void setBelongto(String belongto) {
		this.belongto = belongto;
	}

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public String getDatastate() {
		return datastate;
	}

	public void setDatastate(String datastate) {
		this.datastate = datastate;
	}

	public String getSbkh() {
		return sbkh;
	}

	public void setSbkh(String sbkh) {
		this.sbkh = sbkh;
	}
}
