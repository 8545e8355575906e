/*
 * Bean holding only the merchant id for the merchant query. The id stays null until set.
 */
package com.meldavo.ms.request;

/**
 * 商户查询(SMZF007)
 */
public class MSMerQueryRequest {

	private String merchantId;

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

}
