/*
 * Serializable bean holding a user identification code and a device code, both plain strings that
 * may be null.
 */
package com._3e.http.auth.dto;

import java.io.Serializable;

public class _3EBindingPad implements Serializable {

	/**
	 * Kept fixed so serialized forms stay compatible across builds.
	 */
	private static final long serialVersionUID = -7687175448578281413L;

	/**
	 * 用户识别号码
	 */
	private String code;

	/**
	 * 设备id号码
	 */
	private String padCode;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPadCode() {
		return padCode;
	}

	public void setPadCode(String padCode) {
		this.padCode = padCode;
	}
}
