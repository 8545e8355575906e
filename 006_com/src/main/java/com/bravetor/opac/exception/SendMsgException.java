/*
 * Unchecked exception carrying a string code and an arbitrary data object besides the message;
 * both constructors fill the same three values.
 */
package com.bravetor.opac.exception;

import com.bravetor.opac.enums.SendMsgEnum;

/**
 * 消息推送任务的异常：带返回码、提示信息和附带数据，推送条件不满足或发送失败时抛出。
 */
public class SendMsgException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String code;

	private final Object data;

	public SendMsgException(int code, String message, Object data) {
		super(message);
		// The int becomes its decimal text, e.g. 500 becomes "500", so getCode returns a String
		// whichever constructor was used.
		this.code = String.valueOf(code);
		this.data = data;
	}

	public SendMsgException(SendMsgEnum sendMsgEnum, Object data) {
		super(sendMsgEnum.getMsg());
		this.code = sendMsgEnum.getVal();
		this.data = data;
	}

	public String getCode() {
		return code;
	}

	public Object getData() {
		return data;
	}
}
