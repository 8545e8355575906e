/*
 * Carries the outcome of an overseas QR pre-order: the result and message, the code text, three
 * image addresses and the raw reply. Every field is a string set by whatever parses the reply.
 */
package com.meldavo.alipay;

/**
 * 支付宝境外扫码预下单结果
 */
public class AliOverSeaQrCodeResponse {

	private String qrcodeResult;
	private String resultMsg;
	/**
	 * The code content itself, separate from the image addresses below.
	 */
	private String qrcode;
	/**
	 * Each of these three address fields is stored as given; nothing here fetches or checks them.
	 */
	private String qrcodeURL;
	private String bigQrcodeURL;
	private String smallQrcodeURL;
	private String rawData;

	public String getQrcodeResult() {
		return qrcodeResult;
	}

	public void setQrcodeResult(String qrcodeResult) {
		this.qrcodeResult = qrcodeResult;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public String getQrcodeURL() {
		return qrcodeURL;
	}

	public void setQrcodeURL(String qrcodeURL) {
		this.qrcodeURL = qrcodeURL;
	}

	public String getBigQrcodeURL() {
		return bigQrcodeURL;
	}

	public void setBigQrcodeURL(String bigQrcodeURL) {
		this.bigQrcodeURL = bigQrcodeURL;
	}

	public String getSmallQrcodeURL() {
		return smallQrcodeURL;
	}

	public void setSmallQrcodeURL(String smallQrcodeURL) {
		this.smallQrcodeURL = smallQrcodeURL;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		// Prints every field, rawData included, so log lines grow with the reply.
		return "AliOverSeaQrCodeResponse{qrcodeResult=" + qrcodeResult + ", resultMsg=" + resultMsg + ", qrcode=" + qrcode + ", qrcodeURL=" + qrcodeURL + ", bigQrcodeURL=" + bigQrcodeURL + ", smallQrcodeURL=" + smallQrcodeURL + ", rawData=" + rawData + "}";
	}

}
