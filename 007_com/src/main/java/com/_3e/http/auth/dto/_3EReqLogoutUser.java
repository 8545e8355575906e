/*
 * Request holding one int, paraId, which reads 0 until setParaId is called.
 */
package com._3e.http.auth.dto;

import java.io.Serializable;

public class _3EReqLogoutUser implements Serializable {

	private static final long serialVersionUID = -8327738116552829329L;

	private int paraId;

	public int getParaId() {
		return paraId;
	}

	public void setParaId(int paraId) {
		this.paraId = paraId;
	}
	
	
}
