// Stand-in for com.ralredex.javasdkapi.response.DictSearchResponse (Fanyigou dictionary SDK, no
// public artifact): the service's answer, "code" (100 = found), "msg" and the "data" tree.
package com.ralredex.javasdkapi.response;

import java.util.Map;

public class DictSearchResponse {

	private int code;
	private String msg;
	private Map<String, Object> data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}
}
