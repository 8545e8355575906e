package com.bravetor.opac.domain.weixin;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Parameters the page hands to the WeChat JS-SDK to start a payment. The prepay id goes out under
 * the key "package", a Java keyword.
 */
public class PayJsRequest {

	private String appId;
	private String signType;
	private String timeStamp;
	private String package_;
	private String nonceStr;
	private String paySign;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	@JSONField(name = "package")
	public String getPackage_() {
		return package_;
	}

	public void setPackage_(String package_) {
		this.package_ = package_;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public String getPaySign() {
		return paySign;
	}

	public void setPaySign(String paySign) {
		this.paySign = paySign;
	}
}
