/*
 * Binds the return code block of a reply: its type, code and message, as strings, ignoring unknown
 * JSON properties.
 */
package com.dalsalin.enter.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 应答码：type S 为成功
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReturnCode {

	private String type;
	private String code;
	private String message;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
