package com.bravetor.ACS;

/**
 * 一卡通（IFC）扣费接口的应答：ParseXmlUtils 从 respRd/body 各元素取值构造。
 */
public class IFCResponseEntity {
	private String respCode;
	private String respDesc;
	private String accountNo;
	private String cardNo;
	private String voucherNo;
	private String cardType;
	private String cardCode;
	private String userCode;
	private String bussinessSystem;
	private String fullname;
	private String balance;
	private String accountState;
	private String lastModifyUser;
	private String remark;

	public IFCResponseEntity(String respCode, String respDesc, String accountNo, String cardNo,
			String voucherNo, String cardType, String cardCode, String userCode, String bussinessSystem,
			String fullname, String balance, String accountState, String lastModifyUser, String remark) {
		this.respCode = respCode;
		this.respDesc = respDesc;
		this.accountNo = accountNo;
		this.cardNo = cardNo;
		this.voucherNo = voucherNo;
		this.cardType = cardType;
		this.cardCode = cardCode;
		this.userCode = userCode;
		this.bussinessSystem = bussinessSystem;
		this.fullname = fullname;
		this.balance = balance;
		this.accountState = accountState;
		this.lastModifyUser = lastModifyUser;
		this.remark = remark;
	}

	public String getRespCode() {
		return respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}
}
