/*
 * Holds the same settings as AlipayConfigAPP, but each one is read from the ".HENAN" variant of
 * its ServerConfig key, so the Henan app keeps its own ids, keys and notify address. The final
 * values are fixed at class load. AliPayNumber_HENAN reads them to build and sign Henan order and
 * auth strings.
 */
package com.calvaFen.alipay.config;

import com.mobile.common.utils.ServerConfig;

public class AlipayConfigAPP_HENAN {
	public static final String APPID = ServerConfig.getValue("Alipay.APPID.HENAN");
	public static final String PID = ServerConfig.getValue("Alipay.PID.HENAN");
	public static final String TARGET_ID = ServerConfig.getValue("Alipay.TARGET_ID.HENAN");
	public static final String RSA_PRIVATE = ServerConfig.getValue("Alipay.RSA_PRIVATE_PKCS8.HENAN");
	public static final String  ALIPAY_PUBLIC_KEY= ServerConfig.getValue("Alipay.PUBLIC_KEY.HENAN");
	public static final String  NOTIFY_URL= ServerConfig.getValue("Alipay.NOTIFY_URL.HENAN");
	public static final String  PARTNER= ServerConfig.getValue("Alipay.PARTNER.HENAN");
	public static final String  SELLER_ID= ServerConfig.getValue("Alipay.SELLER_ID.HENAN");
	public static final String  SELLER_EMAIL= ServerConfig.getValue("Alipay.SELLER_EMAIL.HENAN");
	/**
	 * 超时时间设置
	 */
	public static String timeout_express = ServerConfig.getValue("Alipay.timeout_express.HENAN");
	
	//产品码
	public static String product_code = "QUICK_MSECURITY_PAY";
	
	//签名方式
	public static String sign_type = "RSA";  
	
	//日志路径
	public static String log_path = "F://";
	
	//编码
	public static String input_charset = "utf-8";
	
	public static String service = "mobile.securitypay.pay";
	public static String payment_type = "1";

}
