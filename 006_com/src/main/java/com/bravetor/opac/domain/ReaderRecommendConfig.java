/*
 * Pairs a reader ID string with a Double amount; unlike the other beans alongside it, it does not
 * implement Serializable.
 */
package com.bravetor.opac.domain;

/**
 * 读者荐购可用额度
 */
public class ReaderRecommendConfig {

	private String rdid;  //读者证号
	private Double amount;    //可用额度
	
	public String getRdid() {
		return rdid;
	}
	public void setRdid(String rdid) {
		this.rdid = rdid;
	}
	public Double getAmount() {
		return amount;
	}
	public void setAmount(Double amount) {
		this.amount = amount;
	}

}
