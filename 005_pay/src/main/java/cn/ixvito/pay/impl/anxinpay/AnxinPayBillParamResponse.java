/*
 * Holds the qr_data string returned with a bill's payment parameters, reachable through one getter
 * and setter.
 */
package cn.ixvito.pay.impl.anxinpay;

/**
 * 安心付账单支付参数请求的返回结果
 *
 */
public class AnxinPayBillParamResponse {
	private String qr_data;

	public String getQr_data() {
		return qr_data;
	}

	public void setQr_data(String qr_data) {
		this.qr_data = qr_data;
	}
}
