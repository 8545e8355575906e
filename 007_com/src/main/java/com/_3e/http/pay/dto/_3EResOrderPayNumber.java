/*
 * Carries the payment serial number returned for an order, as one string with a plain getter and
 * setter.
 */
package com._3e.http.pay.dto;

import java.io.Serializable;

/**
 * 订单返回支付流水计算对象
 */
public class _3EResOrderPayNumber implements Serializable {
	private static final long serialVersionUID = -3082726605430076972L;
	private String paynumber;

	public String getPaynumber() {
		return paynumber;
	}

	public void setPaynumber(String paynumber) {
		this.paynumber = paynumber;
	}
}
