/*
 * Jackson-bound bean for the parameters that start an in-app payment. ignoreUnknown lets JSON with
 * extra keys map onto it without failing, and any key that is absent simply leaves its field null.
 */
package com.meldavo.ms.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 公众号调起支付参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MSJSPayInfo {

	private String appId;
	private String timeStamp;
	private String nonceStr;
	/**
	 * "package" is a Java keyword, so the field is named package_. The annotation maps it to and
	 * from the JSON key "package", and the getter and setter keep the underscore.
	 */
	@JsonProperty("package")
	private String package_;
	private String signType;
	private String paySign;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public String getPackage_() {
		return package_;
	}

	public void setPackage_(String package_) {
		this.package_ = package_;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getPaySign() {
		return paySign;
	}

	public void setPaySign(String paySign) {
		this.paySign = paySign;
	}

	@Override
	public String toString() {
		// Prints all six values as held, paySign included, with unset ones shown as null.
		return "MSJSPayInfo{appId=" + appId + ", timeStamp=" + timeStamp + ", nonceStr=" + nonceStr + ", package_=" + package_ + ", signType=" + signType + ", paySign=" + paySign + "}";
	}

}
