/*
 * Success reply carrying an optional result; code is OK except through the boolean constructor,
 * which sets FAILED when passed false. Blank msg or msgtype arguments keep the defaults "操作成功" and
 * Contants.MSGTYPE_DEFAULT.
 */
package com.mobile.common.response;

import com.mobile.common.contants.Contants;

/**
 * 请求成功
 */
public class ResponseSuccess<T> implements Response<T>{
	private String code;
	private String msgtype = Contants.MSGTYPE_DEFAULT;
	private String msg = "操作成功";
	public T result;

	public ResponseSuccess() {
		this.code = Response.SUCCESS;
	}

	public ResponseSuccess(String msg) {
		if (msg != null && !"".equals(msg.trim())) {
			this.msg = msg;
		}
		this.code = Response.SUCCESS;
	}

	/**
	 * Example: new ResponseSuccess(false, "") gives code FAILED while msg stays the default
	 * "操作成功".
	 */
	public ResponseSuccess(boolean code, String msg) {
		if (msg != null && !"".equals(msg.trim())) {
			this.msg = msg;
		}
		if (!code) {
			this.code = Response.FAILED;
		} else {
			this.code = Response.SUCCESS;
		}
	}

	public ResponseSuccess(T result, String msg) {
		if (msg != null && !"".equals(msg.trim())) {
			this.msg = msg;
		}
		this.code = Response.SUCCESS;
		// Re-assigns the value the field initialiser already set, so this constructor always
		// leaves msgtype at the default.
		this.msgtype = Contants.MSGTYPE_DEFAULT;
		this.result = result;
	}
	
	public ResponseSuccess(T result, String msg, String msgtype) {
		if (msgtype != null && !"".equals(msgtype.trim())) {
			this.msgtype = msgtype;
		}
		if (msg != null && !"".equals(msg.trim())) {
			this.msg = msg;
		}
		this.code = Response.SUCCESS;
		this.result = result;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	@Override
	public String getMsgtype() {
		return msgtype;
	}

	@Override
	public String toString() {
		// result is rendered through its own toString, or as "null" when unset.
		return "ResponseSuccess [code=" + code + ", msgtype=" + msgtype
				+ ", msg=" + msg + ", result=" + result + "]";
	}

}
