package com.meldavo.weixin;

/**
 * 微信退款查询结果
 */
public class WxRefundQueryResponse {

	private String queryResult;
	private String resultMsg;
	private String refundResult;
	private String weixinTradeNo;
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

	public String getRefundResult() {
		return refundResult;
	}

	public void setRefundResult(String refundResult) {
		this.refundResult = refundResult;
	}

	public String getWeixinTradeNo() {
		return weixinTradeNo;
	}

	public void setWeixinTradeNo(String weixinTradeNo) {
		this.weixinTradeNo = weixinTradeNo;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		return "WxRefundQueryResponse{queryResult=" + queryResult + ", resultMsg=" + resultMsg + ", refundResult=" + refundResult + ", weixinTradeNo=" + weixinTradeNo + ", rawData=" + rawData + "}";
	}

}
