/*
 * Base for interface classes: it keeps the result code and message of the latest call in two
 * mutable fields, and can print an Alipay gateway response to standard output.
 */
package com.lb.al;

import com.alipay.api.AlipayResponse;

import java.util.Map;

/**
 * 接口基类：保存最近一次调用的结果码(0 为成功)和说明
 */
public class Inf {

	/**
	 * An int starts at 0, so a new instance reads as successful until a failure code is set.
	 */
	private int errorCode;
	private String errorMsg;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * 打印网关应答
	 */
	protected void dumpResponse(AlipayResponse response) {
		// A null response prints nothing; the sub-code line appears only when a non-empty sub-code
		// is present.
		if (response != null) {
			System.out.println(String.format("code:%s, msg:%s", response.getCode(), response.getMsg()));
			if (response.getSubCode() != null && response.getSubCode().length() > 0) {
				System.out.println(String.format("subCode:%s, subMsg:%s", response.getSubCode(), response.getSubMsg()));
			}
			System.out.println("body:" + response.getBody());
		}
	}
}
