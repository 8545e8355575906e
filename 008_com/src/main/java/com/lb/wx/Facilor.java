/*
 * Holds one service provider's WeChat settings (app id, merchant id, key, secret and certificate
 * path) as unchecked plain fields that stay null until set.
 */
package com.lb.wx;

/**
 * 微信服务商(受理机构)参数
 */
public class Facilor {

	private String appid;
	private String mchid;
	private String key;
	private String secret;
	/**
	 * Only a path string; nothing here checks that the file exists.
	 */
	private String certpath;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getMchid() {
		return mchid;
	}

	public void setMchid(String mchid) {
		this.mchid = mchid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getCertpath() {
		return certpath;
	}

	public void setCertpath(String certpath) {
		this.certpath = certpath;
	}

}
