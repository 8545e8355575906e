/*
 * Plain holder of one Alipay application's connection settings; nothing here checks, trims or
 * defaults them, so each getter returns null until its setter is called.
 */
package com.lb.msg;

/**
 * 支付宝应用接入参数(网关、应用ID、密钥、签名类型)
 */
public class AliMsg {

	private String domain;
	private String appId;
	private String privateKey;
	/**
	 * Kept apart from privateKey, mirroring the separate privateKey and alipayPublicKey settings
	 * of AlipayTradeServiceImpl.ClientBuilder.
	 */
	private String aliPublicKey;
	private String signType;

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getAliPublicKey() {
		return aliPublicKey;
	}

	public void setAliPublicKey(String aliPublicKey) {
		this.aliPublicKey = aliPublicKey;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

}
