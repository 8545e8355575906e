/*
 * Holds a single string id and nothing else.
 */
package com.bravetor.opac.domain.weixin;

public class WeixinConsult {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
