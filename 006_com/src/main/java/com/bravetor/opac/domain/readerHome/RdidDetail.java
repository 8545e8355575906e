/*
 * Carries one reader's detailed record as plain String fields with getters and setters. Nothing is
 * validated, defaulted or derived, so every field reads null until it is set. Amounts and the
 * registration time are kept as text rather than numbers or dates.
 */
package com.bravetor.opac.domain.readerHome;

/**
 * @purpose 详细读者信息
 * 
 */
public class RdidDetail {
	
	private String rdid; //读者卡号
	private String rdname; //读者名称
	private String rdcfstate; //读者状态代码
	private String rdlib;  //读者馆代码
	private String rdTime;  //注册时间
	/**
	 * This and the next two monetary fields are Strings, so callers must parse them before doing
	 * any arithmetic. No number format is enforced here.
	 */
	private String prepay;   //预交金
	private String arrears;  //欠款
	private String global; //累计欠款
	private String rdtype;  //读者类型
	/**
	 * The field comment describes a collection, but it is a single String. This class does not
	 * split it into entries, and the global variant below is stored the same way.
	 */
	private String loanInfo; //外借登记项集合
	private String globalLoanInfo; //全局外借登记项集合
	
	public String getRdid() {
		return rdid;
	}
	public void setRdid(String rdid) {
		this.rdid = rdid;
	}
	public String getRdname() {
		return rdname;
	}
	public void setRdname(String rdname) {
		this.rdname = rdname;
	}
	public String getRdcfstate() {
		return rdcfstate;
	}
	public void setRdcfstate(String rdcfstate) {
		this.rdcfstate = rdcfstate;
	}
	public String getRdlib() {
		return rdlib;
	}
	public void setRdlib(String rdlib) {
		this.rdlib = rdlib;
	}
	public String getRdTime() {
		return rdTime;
	}
	public void setRdTime(String rdTime) {
		this.rdTime = rdTime;
	}
	public String getPrepay() {
		return prepay;
	}
	public void setPrepay(String prepay) {
		this.prepay = prepay;
	}
	public String getArrears() {
		return arrears;
	}
	public void setArrears(String arrears) {
		this.arrears = arrears;
	}
	public String getGlobal() {
		return global;
	}
	public void setGlobal(String global) {
		this.global = global;
	}
	public String getRdtype() {
		return rdtype;
	}
	public void setRdtype(String rdtype) {
		this.rdtype = rdtype;
	}

	public String getLoanInfo() {
		return loanInfo;
	}
	public void setLoanInfo(String loanInfo) {
		this.loanInfo = loanInfo;
	}

	public String getGlobalLoanInfo() {
		return globalLoanInfo;
	}
	public void setGlobalLoanInfo(String globalLoanInfo) {
		this.globalLoanInfo = globalLoanInfo;
	}

}
