/*
 * Names of the database sequences that hand out bill ids and third-party reply log ids.
 */
package cn.ixvito.pay.constants;

public abstract class PaySeqName {

	/**
	 * 订单号
	 */
	public final static String PayBillId = "PAY_BILL_ID";

	/**
	 * 支付第三方回复
	 */
	public final static String PayReplyLogId = "PAY_REPLY_LOG_ID";
}
