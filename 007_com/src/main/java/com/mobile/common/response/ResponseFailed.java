/*
 * Failure reply whose code is always FAILED; msg defaults to "操作失败" and msgtype to
 * Contants.MSGTYPE_DEFAULT.
 */
package com.mobile.common.response;

import com.mobile.common.contants.Contants;

/**
 * 请求失败
 */
public class ResponseFailed implements Response<String>{
	private String code;
	private String msgtype = Contants.MSGTYPE_DEFAULT;
	private String msg = "操作失败";
	
	public ResponseFailed() {
		this.code = Response.FAILED;
	}
	
	public ResponseFailed(String msg) {
		// Null, empty or whitespace-only text keeps the default, e.g. new ResponseFailed("  ")
		// still reports "操作失败".
		if (msg != null && !"".equals(msg.trim())) {
			this.msg = msg;
		}
		this.code = Response.FAILED;
	}
	
	public ResponseFailed(String msg, String msgtype) {
		if(msgtype != null && !"".equals(msgtype.trim())){
			this.msgtype = msgtype;
		}
		if (msg != null && !"".equals(msg.trim())) {
			this.msg = msg;
		}
		this.code = Response.FAILED;
	}
	
	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	@Override
	public String getMsgtype() {
		return msgtype;
	}
}
