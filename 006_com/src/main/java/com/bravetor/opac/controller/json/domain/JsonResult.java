package com.bravetor.opac.controller.json.domain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Reply of the JSON interfaces: the status and code of a {@link ResultCode}, its message, and the
 * data. The same shape is read back from partner services, whose message may come as "message".
 */
public class JsonResult<T> {

	private Integer status;
	private String code;
	private String msg;
	private T data;

	public JsonResult() {
	}

	public JsonResult(ResultCode resultCode) {
		setResultCode(resultCode);
	}

	public JsonResult(ResultCode resultCode, T data) {
		setResultCode(resultCode);
		this.data = data;
	}

	public JsonResult(ResultCode resultCode, String msg, T data) {
		setResultCode(resultCode);
		this.msg = msg;
		this.data = data;
	}

	public static <T> JsonResult<T> build(int status, String msg, T data) {
		JsonResult<T> result = new JsonResult<>();
		result.status = status;
		result.code = String.valueOf(status);
		result.msg = msg;
		result.data = data;
		return result;
	}

	/**
	 * This result as a JSON object, so that callers can add keys of their own.
	 */
	public JSONObject toMap() {
		return (JSONObject) JSON.toJSON(this);
	}

	public void setResultCode(ResultCode resultCode) {
		this.code = resultCode.val();
		this.msg = resultCode.msg();
		this.status = Integer.valueOf(resultCode.val());
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMessage() {
		return msg;
	}

	public void setMessage(String message) {
		this.msg = message;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
