/*
 * Holds the outcome of one HTTP call: a state flag ("1" success, "0" error), the response text or
 * an error message, and the raw status line.
 */
package org.m.base.util.http;

/**
 * 简单的http使用返回数据
 */
public class HttpData {
	public static final String SUCCESS_STATE = "1";
	public static final String ERROR_STATE = "0";
	private String state = null;
	private String content = null;
	private String responseCodeStr = null;
	
	
	public String getState() {
		return state;
	}


	public void setState(String state) {
		this.state = state;
	}


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public void setSuccess() {
		this.setState(SUCCESS_STATE);
	}
	
	/**
	 * Compares against the constant, so it is false while state is still null, as is isError; a
	 * fresh instance is neither success nor error.
	 */
	public boolean isSuccess() {
		return SUCCESS_STATE.equals(this.getState());
	}
	
	public void setError() {
		this.setState(ERROR_STATE);
	}
	
	public boolean isError() {
		return ERROR_STATE.equals(this.getState());
	}


	public String getResponseCodeStr() {
		return responseCodeStr;
	}


	public void setResponseCodeStr(String responseCodeStr) {
		this.responseCodeStr = responseCodeStr;
	}


	
	
}
