/*
 * Mutable settings holder with getters and setters. MESSAGEXsend reads appId, appKey and url from
 * it: the first two go into every form post, and a null or empty url makes sending return false.
 * signType and the two template fields are held here alongside them.
 */
package com.ralronex.config;

/**
 * SUBMAIL 应用配置：应用 ID、密钥、接口地址与短信模板
 */
public class AppConfig {

	private String appId;
	private String appKey;
	private String signType;
	private String url;
	private String messMUban;
	private String messHearMUban;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMessMUban() {
		return messMUban;
	}

	public void setMessMUban(String messMUban) {
		this.messMUban = messMUban;
	}

	public String getMessHearMUban() {
		return messHearMUban;
	}

	public void setMessHearMUban(String messHearMUban) {
		this.messHearMUban = messHearMUban;
	}
}
