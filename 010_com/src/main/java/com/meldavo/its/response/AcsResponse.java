/*
 * JAXB root for an incoming RESPONSE, built the same way as AcsRequest but under a different root
 * name, so each class reads only its own document type.
 */
package com.meldavo.its.response;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import com.meldavo.its.request.Envelope;
import com.meldavo.its.request.Signature;

/**
 * 应答报文：报文体和签名
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "RESPONSE")
public class AcsResponse implements Serializable {

	/**
	 * Reuses the request's Envelope, so the reply's RET_CODE and RET_MSG land in Head and TxInfo.
	 */
	@XmlElement(name = "ENVELOPE")
	private Envelope envelope;
	/**
	 * A null signature means the reply had no SIGNATURE element.
	 */
	@XmlElement(name = "SIGNATURE")
	private Signature signature;

	public Envelope getEnvelope() {
		return envelope;
	}

	public void setEnvelope(Envelope envelope) {
		this.envelope = envelope;
	}

	public Signature getSignature() {
		return signature;
	}

	public void setSignature(Signature signature) {
		this.signature = signature;
	}

}
