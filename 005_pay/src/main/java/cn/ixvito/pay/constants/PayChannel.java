/*
 * Channel identifiers; PayBillControl compares a bill's channel_id with these to choose which
 * detail record to load.
 */
package cn.ixvito.pay.constants;

public class PayChannel {

	/**
	 * 新生支付
	 */
	public static final String NewUPay = "NewUPay";

	/**
	 * 微信支付
	 */
	public static final String WeiXin = "WeiXin";

	/**
	 * 安心付
	 */
	public static final String AnxinPay = "AnxinPay";

	/**
	 * 阿里支付
	 */
	public static final String AliPay = "AliPay";
}
