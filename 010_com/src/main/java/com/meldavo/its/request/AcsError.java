/*
 * JAXB-bound error reply with a root element ERROR and two text children, bound straight to
 * fields.
 */
package com.meldavo.its.request;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 前置返回的错误报文
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ERROR")
public class AcsError implements Serializable {

	/**
	 * FIELD access binds the private fields directly, so the getters and setters play no part in
	 * the XML mapping.
	 */
	@XmlElement(name = "ERROR_CODE")
	private String errorCode;
	@XmlElement(name = "ERROR_MSG")
	private String errorMsg;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

}
