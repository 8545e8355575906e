/*
 * Holds the fields of one bill request as Strings with plain accessors and no checks.
 */
package cn.ixvito.pay.impl.anxinpay;

/**
 * 安心付下单请求
 */
public class AnxinPayBillRequest {

	private String orderno;
	/**
	 * amt is text, so its unit and number of decimals are whatever the caller writes; nothing
	 * converts it.
	 */
	private String amt;
	private String feename;
	/**
	 * business_channel, pay_channel and pay_mode are independent codes; this class does not check
	 * that they fit together.
	 */
	private String business_channel;
	private String pay_channel;
	private String pay_mode;
	/**
	 * back_notify_url is passed on as given; it is not checked to be a valid URL.
	 */
	private String back_notify_url;

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public String getFeename() {
		return feename;
	}

	public void setFeename(String feename) {
		this.feename = feename;
	}

	public String getBusiness_channel() {
		return business_channel;
	}

	public void setBusiness_channel(String business_channel) {
		this.business_channel = business_channel;
	}

	public String getPay_channel() {
		return pay_channel;
	}

	public void setPay_channel(String pay_channel) {
		this.pay_channel = pay_channel;
	}

	public String getPay_mode() {
		return pay_mode;
	}

	public void setPay_mode(String pay_mode) {
		this.pay_mode = pay_mode;
	}

	public String getBack_notify_url() {
		return back_notify_url;
	}

	public void setBack_notify_url(String back_notify_url) {
		this.back_notify_url = back_notify_url;
	}

}
