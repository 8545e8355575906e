/*
 * Binds the reply body of an onboarding call to its return code and the customer ID, skipping any
 * unknown JSON properties.
 */
package com.dalsalin.enter.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 进件应答体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Reply {

	private ReturnCode returnCode;
	private String customerId;

	public ReturnCode getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(ReturnCode returnCode) {
		this.returnCode = returnCode;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

}
