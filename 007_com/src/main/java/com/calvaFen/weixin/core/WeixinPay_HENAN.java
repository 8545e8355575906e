/*
 * Runs the same unified-order and signing flow as WeixinPay.signParams, with the config, key, URL
 * and notify URL taken from WeiXinPayConfig_HENAN.
 */
package com.calvaFen.weixin.core;

import com._3e.entity.Orderinfo;
import com.calvaFen.weixin.config.WeiXinPayConfig_HENAN;
import com.mobile.exception.BizException;

/**
 * 微信 APP 支付（河南商户）：与 WeixinPay 相同的下单与签名，使用河南商户的配置
 */
public class WeixinPay_HENAN {

	public String getSignParams(String appcode, Orderinfo orderinfo) throws BizException {
		// The key is chosen as in WeixinPay: PHO first, then HEAR, otherwise the PAD key.
		String key = appcode.contains("PHO") ? WeiXinPayConfig_HENAN.PRIVETAKEY
				: appcode.contains("HEAR") ? WeiXinPayConfig_HENAN.PRIVETAKEYHEAR : WeiXinPayConfig_HENAN.PRIVETAKEYPAD;
		return WeixinPay.signParams(WeiXinPayConfig_HENAN.getConfig(appcode), key, WeiXinPayConfig_HENAN.URL,
				WeiXinPayConfig_HENAN.NOTIFY_URL, orderinfo);
	}
}
