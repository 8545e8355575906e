/*
 * Mutable holder for the seven string values an app needs to launch a payment, filled by callers
 * with no checks.
 */
package com.meldavo.its.response;

/**
 * APP 支付调起参数
 */
public class AppPayResponse {

	private String appid;
	private String partnerid;
	private String prepayid;
	/**
	 * Named package_resp because package is a reserved word in Java and cannot be a field name;
	 * bean tools therefore see the property name package_resp.
	 */
	private String package_resp;
	private String noncestr;
	private String timestamp;
	/**
	 * Signature over the other values; this class only carries it.
	 */
	private String sign;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getPackage_resp() {
		return package_resp;
	}

	public void setPackage_resp(String package_resp) {
		this.package_resp = package_resp;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	@Override
	public String toString() {
		// Writes all seven fields, sign included.
		return "AppPayResponse{appid=" + appid + ", partnerid=" + partnerid + ", prepayid=" + prepayid + ", package_resp=" + package_resp + ", noncestr=" + noncestr + ", timestamp=" + timestamp + ", sign=" + sign + "}";
	}

}
