/*
 * Holds the common header values that XmlUtil.toRequestXml writes inside head, with a default set
 * for every field when the object is built.
 */
package com.meldavo.ms.request;

/**
 * 报文公共头：版本、报文类型、请求时间
 */
public class CommonHeaderRequest {

	private String version = "1.0.0";
	private String msgType = "01";
	/**
	 * Stamped once at construction as 14 digits in yyyyMMddHHmmss form, using the JVM's default
	 * time zone. Reusing one instance reuses that same time.
	 */
	private String reqDate = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getReqDate() {
		return reqDate;
	}

	public void setReqDate(String reqDate) {
		this.reqDate = reqDate;
	}

}
