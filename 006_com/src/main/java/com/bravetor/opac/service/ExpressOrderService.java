/*
 * One write that changes the sign value of the order matched by expressNo.
 */
package com.bravetor.opac.service;

public interface ExpressOrderService {
	//根据expressNo更新签收状态
	public void updateSignByExpressNo(String expressNo, String sign);
}
