/*
 * Callback with one method that receives a finished scan-pay result.
 */
package com.meldavo.weixin;

/**
 * 扫码支付最终结果的监听器
 */
public interface WxCSBPayListener {
	void payResponse(WxCSBPayResponse res);
}
