/*
 * Carries the business fields of an order request, all as Strings. out_trade_no, total_amount,
 * subject and passback_params reappear under the same names in AliPayOrderNoticeResponse.
 */
package cn.ixvito.pay.impl.alipay;

/**
 * 支付宝下单业务参数(biz_content)
 */
public class AliPayOrderDetailRequest {

	private String out_trade_no;
	/**
	 * total_amount is text, so the caller fixes its format, for example "12.50"; a double sum such
	 * as 0.1 + 0.2 would print as "0.30000000000000004".
	 */
	private String total_amount;
	private String subject;
	private String product_code;
	private String passback_params;
	/**
	 * timeout_express is a plain String; no unit or limit is enforced here.
	 */
	private String timeout_express;

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getProduct_code() {
		return product_code;
	}

	public void setProduct_code(String product_code) {
		this.product_code = product_code;
	}

	public String getPassback_params() {
		return passback_params;
	}

	public void setPassback_params(String passback_params) {
		this.passback_params = passback_params;
	}

	public String getTimeout_express() {
		return timeout_express;
	}

	public void setTimeout_express(String timeout_express) {
		this.timeout_express = timeout_express;
	}

}
