/*
 * Holder of four String fields, each null until set. sign is only stored here; this class neither
 * computes nor checks it.
 */
package com.meldavo.pbcTransfer.request;

/**
 * 转账结果查询请求
 */
public class QueryTransferResultRequest {

	private String version;
	private String merchant_id;
	private String query_transferNo;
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

	public String getQuery_transferNo() {
		return query_transferNo;
	}

	public void setQuery_transferNo(String query_transferNo) {
		this.query_transferNo = query_transferNo;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
