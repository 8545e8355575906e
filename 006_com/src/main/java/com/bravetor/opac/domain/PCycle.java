/*
 * Holds one cycle type row: a string code, an Integer count, a description and an Integer flag,
 * each a plain property with no checks, so cycleNum may be null, zero or negative.
 */
package com.bravetor.opac.domain;

/**
 * 周期类型表.
 */
public class PCycle {
	private String cycleCode;
	private Integer cycleNum;
	private String descripe;
	private Integer serCheckSign; //维护 权限

	public String getCycleCode() {
		return cycleCode;
	}

	public void setCycleCode(String cycleCode) {
		this.cycleCode = cycleCode;
	}

	public Integer getCycleNum() {
		return cycleNum;
	}

	public void setCycleNum(Integer cycleNum) {
		this.cycleNum = cycleNum;
	}

	public String getDescripe() {
		return descripe;
	}

	public void setDescripe(String descripe) {
		this.descripe = descripe;
	}

	public Integer getSerCheckSign() {
		return serCheckSign;
	}

	public void setSerCheckSign(Integer serCheckSign) {
		this.serCheckSign = serCheckSign;
	}
}
