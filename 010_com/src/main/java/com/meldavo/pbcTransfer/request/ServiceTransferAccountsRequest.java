/*
 * Plain holder of the fields of a transfer request. There is no validation, no defaulting and no
 * toString here. Every String field starts null. payprice is the one numeric field and starts at
 * 0.0 when unset.
 */
package com.meldavo.pbcTransfer.request;

/**
 * 代付转账请求，sign 由 TransferAction 计算
 */
public class ServiceTransferAccountsRequest {

	/**
	 * version and merchant_id repeat the first two fields of QueryTransferResultRequest. The two
	 * classes share no code, so each is set on its own.
	 */
	private String version;
	private String merchant_id;
	private String trade_type;
	private String serialNum;
	/**
	 * cardholder through bank_name are payer-side values stored as given. Nothing checks account
	 * or phone formats, lengths or digits.
	 */
	private String cardholder;
	private String bankaccount;
	private String accountType;
	private String phone_num;
	private String bank_num;
	private String bank_name;
	/**
	 * A float holds only about seven significant digits. For example, 1234567.89 is stored as
	 * 1234567.875, so large amounts with cents cannot be held exactly.
	 */
	private float payprice;
	private String cardType;
	/**
	 * track35, track55, expireDate and password are stored unchanged. Any encoding or encryption
	 * of them, such as PasswordEncryption.encrypt for a password, must happen before the setter is
	 * called.
	 */
	private String track35;
	private String track55;
	private String expireDate;
	private String password;
	/**
	 * The five receive_ fields repeat the names of cardholder, bankaccount, bank_num, bank_name
	 * and phone_num with a prefix. Each one is a separate field, and nothing copies values between
	 * a pair.
	 */
	private String receive_cardholder;
	private String receive_bankaccount;
	private String receive_bank_num;
	private String receive_bank_name;
	private String receive_phone_num;
	private String remark;
	/**
	 * need_to_resend and original_pay_id are free strings with no link enforced here, so a caller
	 * can set one without the other.
	 */
	private String need_to_resend;
	private String original_pay_id;
	/**
	 * It stays null until set, so any code that builds the signed payload must set the other
	 * fields first.
	 */
	private String sign;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	public String getCardholder() {
		return cardholder;
	}

	public void setCardholder(String cardholder) {
		this.cardholder = cardholder;
	}

	public String getBankaccount() {
		return bankaccount;
	}

	public void setBankaccount(String bankaccount) {
		this.bankaccount = bankaccount;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getPhone_num() {
		return phone_num;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public String getBank_num() {
		return bank_num;
	}

	public void setBank_num(String bank_num) {
		this.bank_num = bank_num;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public float getPayprice() {
		return payprice;
	}

	/**
	 * Takes a float, so a caller holding a double or decimal amount loses precision at this point.
	 */
	public void setPayprice(float payprice) {
		this.payprice = payprice;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getTrack35() {
		return track35;
	}

	public void setTrack35(String track35) {
		this.track35 = track35;
	}

	public String getTrack55() {
		return track55;
	}

	public void setTrack55(String track55) {
		this.track55 = track55;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getReceive_cardholder() {
		return receive_cardholder;
	}

	public void setReceive_cardholder(String receive_cardholder) {
		this.receive_cardholder = receive_cardholder;
	}

	public String getReceive_bankaccount() {
		return receive_bankaccount;
	}

	public void setReceive_bankaccount(String receive_bankaccount) {
		this.receive_bankaccount = receive_bankaccount;
	}

	public String getReceive_bank_num() {
		return receive_bank_num;
	}

	public void setReceive_bank_num(String receive_bank_num) {
		this.receive_bank_num = receive_bank_num;
	}

	public String getReceive_bank_name() {
		return receive_bank_name;
	}

	public void setReceive_bank_name(String receive_bank_name) {
		this.receive_bank_name = receive_bank_name;
	}

	public String getReceive_phone_num() {
		return receive_phone_num;
	}

	public void setReceive_phone_num(String receive_phone_num) {
		this.receive_phone_num = receive_phone_num;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getNeed_to_resend() {
		return need_to_resend;
	}

	public void setNeed_to_resend(String need_to_resend) {
		this.need_to_resend = need_to_resend;
	}

	public String getOriginal_pay_id() {
		return original_pay_id;
	}

	public void setOriginal_pay_id(String original_pay_id) {
		this.original_pay_id = original_pay_id;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
