package com.meldavo.weixin;

/**
 * 微信境外汇率查询结果
 */
public class WxQueryExchageRateResponse {

	private String queryResult;
	private String resultMsg;
	private String rate;
	private String rawData;

	public String getQueryResult() {
		return queryResult;
	}

	public void setQueryResult(String queryResult) {
		this.queryResult = queryResult;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		return "WxQueryExchageRateResponse{queryResult=" + queryResult + ", resultMsg=" + resultMsg + ", rate=" + rate + ", rawData=" + rawData + "}";
	}

}
