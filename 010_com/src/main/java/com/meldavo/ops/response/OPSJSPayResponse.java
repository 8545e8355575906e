/*
 * Mutable holder for the result of a JS-pay request: four String fields, each null until its
 * setter runs. Nothing here checks the fields or links them to one another. toString prints all
 * four unchanged, so postData appears in full wherever this object is logged.
 */
package com.meldavo.ops.response;

/**
 * OPS 公众号支付：提交地址与表单串
 */
public class OPSJSPayResponse {

	private String requestResult;
	private String requestMsg;
	private String postUrl;
	private String postData;

	public String getRequestResult() {
		return requestResult;
	}

	public void setRequestResult(String requestResult) {
		this.requestResult = requestResult;
	}

	public String getRequestMsg() {
		return requestMsg;
	}

	public void setRequestMsg(String requestMsg) {
		this.requestMsg = requestMsg;
	}

	public String getPostUrl() {
		return postUrl;
	}

	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}

	public String getPostData() {
		return postData;
	}

	public void setPostData(String postData) {
		this.postData = postData;
	}

	@Override
	public String toString() {
		return "OPSJSPayResponse{requestResult=" + requestResult + ", requestMsg=" + requestMsg + ", postUrl=" + postUrl + ", postData=" + postData + "}";
	}

}
