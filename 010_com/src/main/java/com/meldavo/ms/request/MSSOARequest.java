/*
 * Bean holding the settlement date for the statement download, as a String that is neither parsed
 * nor checked here.
 */
package com.meldavo.ms.request;

/**
 * 对账单下载(SMZF020)，日期 yyyyMMdd
 */
public class MSSOARequest {

	private String settleDate;

	public String getSettleDate() {
		return settleDate;
	}

	public void setSettleDate(String settleDate) {
		this.settleDate = settleDate;
	}

}
