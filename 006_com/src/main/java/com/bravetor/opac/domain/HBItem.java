/*
 * Holds twelve text values in plain fields, with a getter and setter for each. No method derives,
 * checks or converts anything, so every value starts as null and is returned exactly as it was
 * last set.
 */
package com.bravetor.opac.domain;

/**
 * Unlike the neighbouring domain classes, this one does not implement Serializable and defines no
 * equals or hashCode, so two instances holding the same values still compare unequal with equals.
 */
public class HBItem {
	private String bsnum;
	private String qhdm;
	private String blr;
	private String jgdm;
	private String jgmc;
	private String slsj;
	private String blrbm;
	private String slzt;
	private String flag;
	private String slyj;
	private String bljg;
	private String status;
	
	public String getBljg() {
		return bljg;
	}
	public void setBljg(String bljg) {
		this.bljg = bljg;
	}
	public String getBsnum() {
		return bsnum;
	}
	public void setBsnum(String bsnum) {
		this.bsnum = bsnum;
	}
	public String getQhdm() {
		return qhdm;
	}
	public void setQhdm(String qhdm) {
		this.qhdm = qhdm;
	}
	public String getBlr() {
		return blr;
	}
	public void setBlr(String blr) {
		this.blr = blr;
	}
	public String getJgdm() {
		return jgdm;
	}
	public void setJgdm(String jgdm) {
		this.jgdm = jgdm;
	}
	public String getJgmc() {
		return jgmc;
	}
	public void setJgmc(String jgmc) {
		this.jgmc = jgmc;
	}
	public String getSlsj() {
		return slsj;
	}
	public void setSlsj(String slsj) {
		this.slsj = slsj;
	}
	public String getBlrbm() {
		return blrbm;
	}
	public void setBlrbm(String blrbm) {
		this.blrbm = blrbm;
	}
	public String getSlzt() {
		return slzt;
	}
	public void setSlzt(String slzt) {
		this.slzt = slzt;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getSlyj() {
		return slyj;
	}
	public void setSlyj(String slyj) {
		this.slyj = slyj;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
