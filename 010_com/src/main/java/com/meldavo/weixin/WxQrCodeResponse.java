package com.meldavo.weixin;

/**
 * 微信扫码支付二维码结果
 */
public class WxQrCodeResponse {

	private String qrcodeResult;
	private String resultMsg;
	private String qrcode;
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

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		return "WxQrCodeResponse{qrcodeResult=" + qrcodeResult + ", resultMsg=" + resultMsg + ", qrcode=" + qrcode + ", rawData=" + rawData + "}";
	}

}
