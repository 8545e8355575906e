/*
 * Holds the eleven parameters of a return-page redirect as Strings with plain accessors. Compared
 * with AliPayOrderNoticeResponse it adds method and timestamp, and it has no trade_status, no
 * buyer_id and no amount other than total_amount.
 */
package cn.ixvito.pay.impl.alipay;

/**
 * 支付宝同步跳转(return_url)参数
 */
public class AliPayOrderReturnResponse {

	private String app_id;
	/**
	 * method is stored as received; nothing here compares it to an expected value.
	 */
	private String method;
	private String charset;
	private String sign_type;
	/**
	 * sign arrives with the other parameters; this class does not verify it.
	 */
	private String sign;
	/**
	 * timestamp is text and is not parsed into a date.
	 */
	private String timestamp;
	private String version;
	private String trade_no;
	/**
	 * out_trade_no and trade_no have same-named fields in AliPayOrderNoticeResponse, so a redirect
	 * and a notice can be paired on them.
	 */
	private String out_trade_no;
	private String total_amount;
	private String seller_id;

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getSign_type() {
		return sign_type;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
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

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

}
