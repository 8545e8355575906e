package com._3e.http.pay.units.weixin;

/**
 * 统一下单参数
 */
public class UnifiedOrder {

	// 微信分配的公众账号ID
	private String appid;		
	
	//微信支付分配的商户号
	private String mch_id;
	
	//附加数据
	private String attach;
	
	//商品描述
	private String body;
	
	//随机字符串
	private String nonce_str;
	
	//通知地址，异步接收微信支付结果通知的回调地址
	private String notify_url;
	
	//用户的唯一标识
	private String openid;
	
	//商户系统内部的订单号
	private String out_trade_no;

	//订单生成的机器 IP
	private String spbill_create_ip;
	
	//现金，人民币，单位为分
	private Integer total_fee;
	
	//交易类型
	private String trade_type="JSAPI";
	
	/**
	 * No default value. The signature covers the other parameters, so it is set last.
	 */
	private String sign ;
	
	/**
	 * device_info and trade_type have defaults, so they only need setting to override them.
	 */
	private String device_info ="WEB";
}
