/*
 * Holds a WeChat micropay reply as string fields named exactly like the reply's elements, with
 * plain getters and setters. Nothing here parses, checks or converts values: amounts, timestamps
 * and flags stay text, and an element absent from the reply stays null. ResponseTrade stores an
 * instance in its wxPrepayResp slot. Renaming a field or accessor away from its element name would
 * stop any name-based binding of that element.
 */
package com.lb.wx;

/**
 * 微信付款码支付应答
 */
public class WxMicroEntityRes {

	/**
	 * Two status fields, return_code and result_code, sit side by side and nothing in this class
	 * merges them, so a success check has to read both.
	 */
	private String return_code;
	private String return_msg;
	private String appid;
	private String sub_appid;
	private String mch_id;
	private String sub_mch_id;
	private String device_info;
	private String nonce_str;
	private String sign;
	private String result_code;
	/**
	 * err_code and err_code_des are stored separately, so a caller can branch on the code and show
	 * the description.
	 */
	private String err_code;
	private String err_code_des;
	private String openid;
	private String sub_openid;
	private String is_subscribe;
	private String trade_type;
	private String bank_type;
	/**
	 * total_fee and cash_fee are text; parse them before comparing with an amount from
	 * TradePay.getAmount, which returns an int.
	 */
	private String total_fee;
	private String fee_type;
	private String cash_fee;
	private String transaction_id;
	private String out_trade_no;
	private String attach;
	/**
	 * time_end is the raw string from the reply; no date parsing happens here.
	 */
	private String time_end;
	/**
	 * recall is kept as raw text too; any decision based on it is left to the caller.
	 */
	private String recall;

	public String getReturn_code() {
		return return_code;
	}

	public void setReturn_code(String return_code) {
		this.return_code = return_code;
	}

	public String getReturn_msg() {
		return return_msg;
	}

	public void setReturn_msg(String return_msg) {
		this.return_msg = return_msg;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getSub_appid() {
		return sub_appid;
	}

	public void setSub_appid(String sub_appid) {
		this.sub_appid = sub_appid;
	}

	public String getMch_id() {
		return mch_id;
	}

	public void setMch_id(String mch_id) {
		this.mch_id = mch_id;
	}

	public String getSub_mch_id() {
		return sub_mch_id;
	}

	public void setSub_mch_id(String sub_mch_id) {
		this.sub_mch_id = sub_mch_id;
	}

	public String getDevice_info() {
		return device_info;
	}

	public void setDevice_info(String device_info) {
		this.device_info = device_info;
	}

	public String getNonce_str() {
		return nonce_str;
	}

	public void setNonce_str(String nonce_str) {
		this.nonce_str = nonce_str;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getResult_code() {
		return result_code;
	}

	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}

	public String getErr_code() {
		return err_code;
	}

	public void setErr_code(String err_code) {
		this.err_code = err_code;
	}

	public String getErr_code_des() {
		return err_code_des;
	}

	public void setErr_code_des(String err_code_des) {
		this.err_code_des = err_code_des;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getSub_openid() {
		return sub_openid;
	}

	public void setSub_openid(String sub_openid) {
		this.sub_openid = sub_openid;
	}

	public String getIs_subscribe() {
		return is_subscribe;
	}

	public void setIs_subscribe(String is_subscribe) {
		this.is_subscribe = is_subscribe;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public String getBank_type() {
		return bank_type;
	}

	public void setBank_type(String bank_type) {
		this.bank_type = bank_type;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getFee_type() {
		return fee_type;
	}

	public void setFee_type(String fee_type) {
		this.fee_type = fee_type;
	}

	public String getCash_fee() {
		return cash_fee;
	}

	public void setCash_fee(String cash_fee) {
		this.cash_fee = cash_fee;
	}

	public String getTransaction_id() {
		return transaction_id;
	}

	public void setTransaction_id(String transaction_id) {
		this.transaction_id = transaction_id;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getTime_end() {
		return time_end;
	}

	public void setTime_end(String time_end) {
		this.time_end = time_end;
	}

	public String getRecall() {
		return recall;
	}

	public void setRecall(String recall) {
		this.recall = recall;
	}

}
