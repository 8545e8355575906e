/*
 * Result bean for the statement download. The statement text sits whole in content, so toString
 * prints both content and rawData in full, however long they are.
 */
package com.meldavo.ms.response;

/**
 * 对账单结果
 */
public class MSSOAResponse {

	private String respType;
	private String respMsg;
	private String content;
	private String rawData;

	public String getRespType() {
		return respType;
	}

	public void setRespType(String respType) {
		this.respType = respType;
	}

	public String getRespMsg() {
		return respMsg;
	}

	public void setRespMsg(String respMsg) {
		this.respMsg = respMsg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		return "MSSOAResponse{respType=" + respType + ", respMsg=" + respMsg + ", content=" + content + ", rawData=" + rawData + "}";
	}

}
