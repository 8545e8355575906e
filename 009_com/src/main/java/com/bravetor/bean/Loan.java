/*
 * Carries one loan or log record as a mutable, serializable bean with plain getters and setters
 * and no logic. It holds dates both as Date objects and as separate strings (the InStr fields), a
 * single barcode and rowid beside list forms of each, and links to a Holding and a Biblios. Each
 * is set on its own and none is derived from another, so callers that fill one form must fill its
 * partner themselves.
 */
package com.bravetor.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Loan implements Serializable {
	/**
	 * Keeping this value constant lets earlier serialized Loan objects load after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	private String logType;
	private String rdid;
	private Date loanDate; // 借阅日期
	private Date returnDate; // 实际归还日期
	private Date regTime; // 登录时间
	/**
	 * Stored as given; nothing here derives it from regTime, so both must be set to match.
	 */
	private String year; // 登录时间的年份
	private String serNo; // 登录号SerNo
	private Holding holding;
	private Biblios biblios;
	private String barcode;
	private Integer ruleState;
	private Integer loanCount;
	private Date dueTime;
	private Integer attachMent;
	private List<String> barcodeList;
	private String returnDateInStr;
	private String loanDateInStr;
	private String regTimeInStr;
	private String rowid;
	private String ruleno;
	private List<String> rowidList;
	public String getRuleno() {
		return ruleno;
	}
	public void setRuleno(String ruleno) {
		this.ruleno = ruleno;
	}
	public List<String> getRowidList() {
		return rowidList;
	}
	public void setRowidList(List<String> rowidList) {
		this.rowidList = rowidList;
	}
	public String getRowid() {
		return rowid;
	}
	public void setRowid(String rowid) {
		this.rowid = rowid;
	}
	public String getRegTimeInStr() {
		return regTimeInStr;
	}
	public void setRegTimeInStr(String regTimeInStr) {
		this.regTimeInStr = regTimeInStr;
	}
	public String getLoanDateInStr() {
		return loanDateInStr;
	}
	public void setLoanDateInStr(String loanDateInStr) {
		this.loanDateInStr = loanDateInStr;
	}
	public String getReturnDateInStr() {
		return returnDateInStr;
	}
	public void setReturnDateInStr(String returnDateInStr) {
		this.returnDateInStr = returnDateInStr;
	}
	public List<String> getBarcodeList() {
		return barcodeList;
	}
	/**
	 * Keeps the caller's list object, not a copy, so later additions or removals on that list show
	 * up in this loan.
	 */
	public void setBarcodeList(List<String> barcodeList) {
		this.barcodeList = barcodeList;
	}
	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public Integer getRuleState() {
		return ruleState;
	}
	public void setRuleState(Integer ruleState) {
		this.ruleState = ruleState;
	}
	public Integer getLoanCount() {
		return loanCount;
	}
	public void setLoanCount(Integer loanCount) {
		this.loanCount = loanCount;
	}
	
	public Date getDueTime() {
		return dueTime;
	}
	/**
	 * Kept apart from loanDate; no due date is computed from the loan date or any rule here.
	 */
	public void setDueTime(Date dueTime) {
		this.dueTime = dueTime;
	}
	public Integer getAttachMent() {
		return attachMent;
	}
	public void setAttachMent(Integer attachMent) {
		this.attachMent = attachMent;
	}
	public Biblios getBiblios() {
		return biblios;
	}
	public void setBiblios(Biblios biblios) {
		this.biblios = biblios;
	}
	public Holding getHolding() {
		return holding;
	}
	/**
	 * Sets only this side of the link; Holding.setLoan must be called separately for a two-way
	 * reference.
	 */
	public void setHolding(Holding holding) {
		this.holding = holding;
	}
	public Date getRegTime() {
		return regTime;
	}
	public void setRegTime(Date regTime) {
		this.regTime = regTime;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getSerNo() {
		return serNo;
	}
	public void setSerNo(String serNo) {
		this.serNo = serNo;
	}
	public String getLogType() {
		return logType;
	}
	public void setLogType(String logType) {
		this.logType = logType;
	}
	public String getRdid() {
		return rdid;
	}
	public void setRdid(String rdid) {
		this.rdid = rdid;
	}
	public Date getLoanDate() {
		return loanDate;
	}
	public void setLoanDate(Date loanDate) {
		this.loanDate = loanDate;
	}
	public Date getReturnDate() {
		return returnDate;
	}
	public void setReturnDate(Date returnDate) {
		this.returnDate = returnDate;
	}
}
