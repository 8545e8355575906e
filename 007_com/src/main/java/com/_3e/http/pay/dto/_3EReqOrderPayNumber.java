/*
 * Carries the order number sent to request a payment serial number; the one field is marked
 * Required and has a plain getter and setter.
 */
package com._3e.http.pay.dto;

import com.mobile.annotation.Required;

import java.io.Serializable;

/**
 * 订单请求支付流水计算对象
 */
public class _3EReqOrderPayNumber implements Serializable{
	private static final long serialVersionUID = 7280540467041678784L;
	@Required
	private String orderinfono;

	public String getOrderinfono() {
		return orderinfono;
	}

	public void setOrderinfono(String orderinfono) {
		this.orderinfono = orderinfono;
	}
}
