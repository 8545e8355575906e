/*
 * Bean for the OPS payment query, holding version, merchant id, merchant order number and order
 * date time. All four are Strings and stay null until set, and through SignUtils.ObjToString an
 * unset field is left out of the joined string.
 */
package com.meldavo.ops.request;

/**
 * OPS 支付结果查询请求
 */
public class OPSPayQueryRequest {

	private String version;
	private String mchtId;
	private String mchtOrderNo;
	private String orderDateTime;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMchtId() {
		return mchtId;
	}

	public void setMchtId(String mchtId) {
		this.mchtId = mchtId;
	}

	public String getMchtOrderNo() {
		return mchtOrderNo;
	}

	public void setMchtOrderNo(String mchtOrderNo) {
		this.mchtOrderNo = mchtOrderNo;
	}

	public String getOrderDateTime() {
		return orderDateTime;
	}

	public void setOrderDateTime(String orderDateTime) {
		this.orderDateTime = orderDateTime;
	}

}
