/*
 * Adds a reader card number, a fee title, a serial number and loan and return timestamps to the
 * Finance record as plain properties, with no logic beyond getters and setters.
 */
package com.bravetor.opac.domain.extend;

import com.bravetor.opac.domain.Finance;

import java.sql.Timestamp;

public class FinanceExtend extends Finance{

	private static final long serialVersionUID = 3539265775454207553L;
	
	private String rdid;// 读者证卡号
	
	private String feememo;// 费用标题
	
	private String serialno;
	
	/**
	 * loanDate and returnDate are java.sql.Timestamp values and stay null until they are set.
	 */
	private Timestamp loanDate;
	
	private Timestamp returnDate;

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public String getFeememo() {
		return feememo;
	}

	public void setFeememo(String feememo) {
		this.feememo = feememo;
	}

	public String getSerialno() {
		return serialno;
	}

	public void setSerialno(String serialno) {
		this.serialno = serialno;
	}

	public Timestamp getLoanDate() {
		return loanDate;
	}

	public void setLoanDate(Timestamp loanDate) {
		this.loanDate = loanDate;
	}

	public Timestamp getReturnDate() {
		return returnDate;
	}

	public void setReturnDate(Timestamp returnDate) {
		this.returnDate = returnDate;
	}
}
