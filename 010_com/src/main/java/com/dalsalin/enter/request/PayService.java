/*
 * Holds one payment service a merchant opens, with its pay type, pay way, fee rate and settlement
 * cycle, all kept as plain strings that nothing here checks or converts.
 */
package com.dalsalin.enter.request;

/**
 * 商户开通的支付服务及费率
 */
public class PayService {

	private String payType;
	private String payWay;
	private String feeRate;
	private String settleCycle;

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public String getFeeRate() {
		return feeRate;
	}

	public void setFeeRate(String feeRate) {
		this.feeRate = feeRate;
	}

	public String getSettleCycle() {
		return settleCycle;
	}

	public void setSettleCycle(String settleCycle) {
		this.settleCycle = settleCycle;
	}

}
