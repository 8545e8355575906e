/*
 * Exposes a request's parameters as a raw, untyped Map so callers can treat request classes alike.
 */
package com.meldavo.cib.request;

import java.util.Map;

/**
 * 兴业银行(威富通)微信支付请求：getMap 给出参与签名的请求参数
 */
public interface WxPayRequest {
	Map getMap();
}
