/*
 * A serializable pair of fine-type code and description; both strings start as null and are
 * returned exactly as set, with no validation.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;

public class Fintype implements Serializable{
	//罚款类型
	private static final long serialVersionUID = 1L;
	private String feetype;
	private String describe;

	public String getFeetype() {
		return feetype;
	}

	public void setFeetype(String feetype) {
		this.feetype = feetype;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
