package com.meldavo.weixin;

import java.util.Map;

/**
 * 微信支付请求：getMap 给出参与签名的请求参数
 */
public interface WxPayRequest {
	Map getMap();
}
