/*
 * JAXB-bound SIGNATURE element holding the kind of signature and its value, used by both
 * AcsRequest and AcsResponse.
 */
package com.meldavo.its.request;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 报文签名：SIGN_TYPE 0 为 MD5
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SIGNATURE")
public class Signature implements Serializable {

	/**
	 * Kept as a string code, not an enum, so any value passes through unchecked.
	 */
	@XmlElement(name = "SIGN_TYPE")
	private String signType;
	/**
	 * The signature value as text; this class neither computes nor verifies it.
	 */
	@XmlElement(name = "SIGN_MSG")
	private String signMsg;

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getSignMsg() {
		return signMsg;
	}

	public void setSignMsg(String signMsg) {
		this.signMsg = signMsg;
	}

}
