/*
 * Holds the required payment amount as a decimal string, which is later multiplied by 100 to give
 * total_fee.
 */
package com.mobile.pay.wx.dto;

import com.mobile.annotation.Required;

public class WxPayReq {
	@Required
	private String price;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	
	
}
