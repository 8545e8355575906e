package com.meldavo.weixin;

/**
 * 微信境外订单查询结果
 */
public class WxOverSeaQueryResponse {

	private String queryResult;
	private String resultMsg;
	private String tradeStatus;
	private String weixinTradeNo;
	private String exchangeRate;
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

	public String getTradeStatus() {
		return tradeStatus;
	}

	public void setTradeStatus(String tradeStatus) {
		this.tradeStatus = tradeStatus;
	}

	public String getWeixinTradeNo() {
		return weixinTradeNo;
	}

	public void setWeixinTradeNo(String weixinTradeNo) {
		this.weixinTradeNo = weixinTradeNo;
	}

	public String getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(String exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		return "WxOverSeaQueryResponse{queryResult=" + queryResult + ", resultMsg=" + resultMsg + ", tradeStatus=" + tradeStatus + ", weixinTradeNo=" + weixinTradeNo + ", exchangeRate=" + exchangeRate + ", rawData=" + rawData + "}";
	}

}
