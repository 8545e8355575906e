// Stand-in for com.zenvafen.api.entity.Teacher (the cache form of the 3E entity, from a library without a public
// artifact): a serializable bean with the same properties as the 3E entity, copied by ClassHelper.
package com.zenvafen.api.entity;

import java.io.Serializable;
import java.util.Date;

public class Teacher implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;
	private int areaid;
	private String avatar;
	private String cellphone;
	private Date created;
	private String email;
	private int gender;
	private int issuper;
	private Date lastsignin;
	private String loginno;
	private String nickname;
	private String password;
	private String recognizecode;
	private long schoolid;
	private String signature;
	private int source;
	private Integer status;
	private long teacherid;
	private String telephone;
	private String truename;
	private String welcome;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getIssuper() {
		return issuper;
	}

	public void setIssuper(int issuper) {
		this.issuper = issuper;
	}

	public Date getLastsignin() {
		return lastsignin;
	}

	public void setLastsignin(Date lastsignin) {
		this.lastsignin = lastsignin;
	}

	public String getLoginno() {
		return loginno;
	}

	public void setLoginno(String loginno) {
		this.loginno = loginno;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRecognizecode() {
		return recognizecode;
	}

	public void setRecognizecode(String recognizecode) {
		this.recognizecode = recognizecode;
	}

	public long getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(long schoolid) {
		this.schoolid = schoolid;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public long getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(long teacherid) {
		this.teacherid = teacherid;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getWelcome() {
		return welcome;
	}

	public void setWelcome(String welcome) {
		this.welcome = welcome;
	}
}
