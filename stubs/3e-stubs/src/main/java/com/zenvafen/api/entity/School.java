// Stand-in for com.zenvafen.api.entity.School (the cache form of the 3E entity, from a library without a public
// artifact): a serializable bean with the same properties as the 3E entity, copied by ClassHelper.
package com.zenvafen.api.entity;

import java.io.Serializable;

public class School implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	private long schoolid;
	private String schoolname;
	private int servicefee;
	private Integer status;

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

	public long getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(long schoolid) {
		this.schoolid = schoolid;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public int getServicefee() {
		return servicefee;
	}

	public void setServicefee(int servicefee) {
		this.servicefee = servicefee;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
