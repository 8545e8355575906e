/*
 * Holds the Alipay app-payment settings as static fields. The final fields are read once from
 * ServerConfig "Alipay.*" keys when the class is first loaded, and the rest are fixed defaults.
 * AliPayNumber reads timeout_express, product_code, RSA_PRIVATE, PID, APPID and TARGET_ID from
 * here to build and sign its order and auth strings.
 */
package com.calvaFen.alipay.config;

import com.mobile.common.utils.ServerConfig;

public class AlipayConfigAPP {
	public static final String APPID = ServerConfig.getValue("Alipay.APPID");
	public static final String PID = ServerConfig.getValue("Alipay.PID");
	public static final String TARGET_ID = ServerConfig.getValue("Alipay.TARGET_ID");
	public static final String RSA_PRIVATE = ServerConfig.getValue("Alipay.RSA_PRIVATE_PKCS8");
	public static final String  ALIPAY_PUBLIC_KEY= ServerConfig.getValue("Alipay.PUBLIC_KEY");
	public static final String  NOTIFY_URL= ServerConfig.getValue("Alipay.NOTIFY_URL");
	public static final String  PARTNER= ServerConfig.getValue("Alipay.PARTNER");
	public static final String  SELLER_ID= ServerConfig.getValue("Alipay.SELLER_ID");
	public static final String  SELLER_EMAIL= ServerConfig.getValue("Alipay.SELLER_EMAIL");
	/**
	 * 超时时间设置
	 */
	public static String timeout_express = ServerConfig.getValue("Alipay.timeout_express");
	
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
