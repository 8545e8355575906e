/*
 * Carries one pay_bill row, with @Table naming table PAY_BILL, key column BILL_ID and sequence
 * PAY_BILL_ID, and field names matching the snake_case columns that PayBillDao's SQL uses. It
 * holds no logic; the state change lives in PayBillDao, which moves bill_status from Request to
 * Complete and in the same update fills pay_time, reply_time, channel_no and, in one overload,
 * bill_param.
 */
package cn.ixvito.pay.data.model;

import cn.ixvito.jdbc.entity.Table;

import java.io.Serializable;
import java.time.LocalDateTime;

@Table(tableName = "PAY_BILL", keyColumn = "BILL_ID", sequenceName = "PAY_BILL_ID")
public class PayBill implements Serializable{
	
	private static final long serialVersionUID = -2898017337313040289L;

	/**
	 * Key column; PayBillDao looks it up by both String and int ids.
	 */
	private Integer bill_id;
	
	private String merchant_id;
	
	private String channel_id;
	
	private LocalDateTime bill_time;
	
	private Integer bill_amount;
	
	/**
	 * Stored as text; PayBillDao writes the literals Request and Complete and compares it with a
	 * PayBillStatus string in listByCustomer.
	 */
	private String bill_status;
	
	private String business_type;
	
	private String business_id;
	
	private LocalDateTime refund_time;

	/**
	 * Together with merchant_id and channel_id it forms the lookup key of findByBillNo and
	 * listByBillNo.
	 */
	private String bill_no;
	
	private LocalDateTime pay_time;
	
	/**
	 * listByCustomer sorts on this first, newest first, then on bill_time.
	 */
	private LocalDateTime reply_time;
	
	private String customer_id;
	
	/**
	 * Filled on completion from the bank_bill_no argument of completeBill.
	 */
	private String channel_no;
	
	/**
	 * Written only by the five-argument completeBill.
	 */
	private String bill_param;

	/**
	 * The channel's name, set where the bill is made; the bill page's query matches it.
	 */
	private String channel;

	public Integer getBill_id() {
		return bill_id;
	}

	public void setBill_id(Integer bill_id) {
		this.bill_id = bill_id;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public LocalDateTime getBill_time() {
		return bill_time;
	}

	public void setBill_time(LocalDateTime bill_time) {
		this.bill_time = bill_time;
	}

	public Integer getBill_amount() {
		return bill_amount;
	}

	public void setBill_amount(Integer bill_amount) {
		this.bill_amount = bill_amount;
	}

	public String getBill_status() {
		return bill_status;
	}

	public void setBill_status(String bill_status) {
		this.bill_status = bill_status;
	}

	public String getBusiness_type() {
		return business_type;
	}

	public void setBusiness_type(String business_type) {
		this.business_type = business_type;
	}

	public String getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(String business_id) {
		this.business_id = business_id;
	}

	public LocalDateTime getRefund_time() {
		return refund_time;
	}

	public void setRefund_time(LocalDateTime refund_time) {
		this.refund_time = refund_time;
	}

	public String getBill_no() {
		return bill_no;
	}

	public void setBill_no(String bill_no) {
		this.bill_no = bill_no;
	}

	public LocalDateTime getPay_time() {
		return pay_time;
	}

	public void setPay_time(LocalDateTime pay_time) {
		this.pay_time = pay_time;
	}

	public LocalDateTime getReply_time() {
		return reply_time;
	}

	public void setReply_time(LocalDateTime reply_time) {
		this.reply_time = reply_time;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getChannel_no() {
		return channel_no;
	}

	public void setChannel_no(String channel_no) {
		this.channel_no = channel_no;
	}

	public String getBill_param() {
		return bill_param;
	}

	public void setBill_param(String bill_param) {
		this.bill_param = bill_param;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

}
