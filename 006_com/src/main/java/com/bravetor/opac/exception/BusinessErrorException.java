/*
 * Unchecked exception carrying a string code and an arbitrary data object besides the message;
 * both are final.
 */
package com.bravetor.opac.exception;

import com.bravetor.opac.controller.json.domain.ResultCode;

/**
 * 业务异常：带返回码、提示信息和附带数据，由 GlobalExceptionHandler 转为 JsonResult。
 */
public class BusinessErrorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String code;

	private final Object data;

	public BusinessErrorException(String code, String message, Object data) {
		super(message);
		this.code = code;
		this.data = data;
	}

	public BusinessErrorException(ResultCode resultCode, Object data) {
		// Takes the code and message from the ResultCode, so a null resultCode fails here with a
		// NullPointerException.
		this(resultCode.val(), resultCode.msg(), data);
	}

	public String getCode() {
		return code;
	}

	public Object getData() {
		return data;
	}
}
