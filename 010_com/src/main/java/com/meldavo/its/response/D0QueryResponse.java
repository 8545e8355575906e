/*
 * Mutable holder for a D0 payout query: the outcome of the query call, a message, the payout
 * status and the raw reply.
 */
package com.meldavo.its.response;

/**
 * D0 代付查询结果：statusCode 0 成功、1 失败、5 处理中、6 未知
 */
public class D0QueryResponse {

	/**
	 * Outcome of the query call, named reqResult here and requestResult in the other result
	 * classes.
	 */
	private String reqResult;
	private String resultMsg;
	/**
	 * Raw status string, not mapped to constants.
	 */
	private String statusCode;
	private String rawData;

	public String getReqResult() {
		return reqResult;
	}

	public void setReqResult(String reqResult) {
		this.reqResult = reqResult;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		// Prints unset fields as "null".
		return "D0QueryResponse{reqResult=" + reqResult + ", resultMsg=" + resultMsg + ", statusCode=" + statusCode + ", rawData=" + rawData + "}";
	}

}
