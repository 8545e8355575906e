/*
 * A row for one merchant, keyed by merchant_id through its Table annotation, with name and status
 * as plain Strings.
 */
package cn.ixvito.pay.data.model;

import cn.ixvito.jdbc.entity.Table;

/**
 * 支付商户定义(PAY_MERCHANT_DEFINE)
 */
@Table(tableName = "PAY_MERCHANT_DEFINE", keyColumn = "MERCHANT_ID")
public class PayMerchantDefine {

	private String merchant_id;
	private String merchant_name;
	/**
	 * merchant_status is unchecked text; no allowed values are defined in this class.
	 */
	private String merchant_status;

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public String getMerchant_status() {
		return merchant_status;
	}

	public void setMerchant_status(String merchant_status) {
		this.merchant_status = merchant_status;
	}

}
