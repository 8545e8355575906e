/*
 * Holds one sub-merchant's app id and merchant id as plain, unchecked fields.
 */
package com.lb.wx;

/**
 * 微信子商户(特约商户)参数
 */
public class WxPublic {

	private String appId;
	private String mchId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getMchId() {
		return mchId;
	}

	public void setMchId(String mchId) {
		this.mchId = mchId;
	}

}
