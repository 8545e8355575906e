/*
 * Failure form of RecommendResult, carrying an error text and a numeric error code through plain
 * getters and setters.
 */
package com.bravetor.opac.controller.json.domain;

public class RecommendFailed implements RecommendResult {

	private String error;
	private Integer errorCode;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public Integer getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}
}
