/*
 * Carries the fields of an order reply: several strings plus one boolean flag, each with a plain
 * getter and setter. No setter checks or converts anything, so values come back exactly as they
 * were set.
 */
package cn.ixvito.pay.impl.anxinpay;

/**
 * 
 * 安心付的订单返回类
 *
 */
public class AnxinPayBillResponse {
	private String tn;// 安心付的订单号
	private String third_order_no;// 第三方订单号
	private String pay_channel;// 支付渠道类型
	/**
	 * The amount is held as a String, not a number, so its format and unit are whatever the setter
	 * was given.
	 */
	private String amt;// 支付金额
	/**
	 * This is a primitive boolean, so it reads false until setResult is called.
	 */
	private boolean result;// 支付请求结果，true／false
	private String message;// 支付请求说明
	private String union_order_no;// 云端支付唯一订单号

	private String payparam;// 生成二维码支付参数
	// 商户前置收款接口请求结果代码
	private String respcode;
	// 商户前置收款接口请求结果描述
	private String resdesc;

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

	public String getThird_order_no() {
		return third_order_no;
	}

	public void setThird_order_no(String third_order_no) {
		this.third_order_no = third_order_no;
	}

	public String getPay_channel() {
		return pay_channel;
	}

	public void setPay_channel(String pay_channel) {
		this.pay_channel = pay_channel;
	}

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUnion_order_no() {
		return union_order_no;
	}

	public void setUnion_order_no(String union_order_no) {
		this.union_order_no = union_order_no;
	}

	public String getPayparam() {
		return payparam;
	}

	public void setPayparam(String payparam) {
		this.payparam = payparam;
	}

	public String getRespcode() {
		return respcode;
	}

	public void setRespcode(String respcode) {
		this.respcode = respcode;
	}

	public String getResdesc() {
		return resdesc;
	}

	public void setResdesc(String resdesc) {
		this.resdesc = resdesc;
	}

}
