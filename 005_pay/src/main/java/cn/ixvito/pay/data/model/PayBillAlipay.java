/*
 * A record for one payment notification keyed by the Integer bill_id. Every other field is a
 * String with a plain getter and setter, so amounts and times stay as text with no parsing or
 * rounding. Each String field has a namesake in AliPayOrderNoticeResponse, which has no bill_id.
 */
package cn.ixvito.pay.data.model;

import cn.ixvito.jdbc.entity.Table;

/**
 * 支付宝异步通知明细，按账单编号保存(PAY_BILL_ALIPAY)
 */
@Table(tableName = "PAY_BILL_ALIPAY", keyColumn = "BILL_ID")
public class PayBillAlipay {

	/**
	 * Integer rather than int, so an unset key stays null instead of 0.
	 */
	private Integer bill_id;
	private String trade_no;
	private String out_trade_no;
	private String trade_status;
	/**
	 * Amounts are text such as "12.50"; comparing or summing them needs numeric parsing, since in
	 * string order "9.00" sorts after "10.00".
	 */
	private String total_amount;
	private String receipt_amount;
	/**
	 * buyer_id and seller_id are opaque strings; nothing here checks them against app_id.
	 */
	private String buyer_id;
	private String seller_id;
	private String app_id;
	/**
	 * gmt_create, gmt_payment and notify_time are kept as received text; no time zone or format is
	 * applied here.
	 */
	private String gmt_create;
	private String gmt_payment;
	private String notify_time;
	private String notify_id;
	private String subject;

	public Integer getBill_id() {
		return bill_id;
	}

	public void setBill_id(Integer bill_id) {
		this.bill_id = bill_id;
	}

	public String getTrade_no() {
		return trade_no;
	}

	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getTrade_status() {
		return trade_status;
	}

	public void setTrade_status(String trade_status) {
		this.trade_status = trade_status;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getReceipt_amount() {
		return receipt_amount;
	}

	public void setReceipt_amount(String receipt_amount) {
		this.receipt_amount = receipt_amount;
	}

	public String getBuyer_id() {
		return buyer_id;
	}

	public void setBuyer_id(String buyer_id) {
		this.buyer_id = buyer_id;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getGmt_create() {
		return gmt_create;
	}

	public void setGmt_create(String gmt_create) {
		this.gmt_create = gmt_create;
	}

	public String getGmt_payment() {
		return gmt_payment;
	}

	public void setGmt_payment(String gmt_payment) {
		this.gmt_payment = gmt_payment;
	}

	public String getNotify_time() {
		return notify_time;
	}

	public void setNotify_time(String notify_time) {
		this.notify_time = notify_time;
	}

	public String getNotify_id() {
		return notify_id;
	}

	public void setNotify_id(String notify_id) {
		this.notify_id = notify_id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

}
