/*
 * Converts orders into WeChat request parameters, and converts the unified-order reply into the
 * data a client app needs to pay. Both methods fill a TreeMap so the keys are sorted before
 * WxPayUtil.createSign signs them. The static props holds settings.properties and is loaded lazily
 * only by getRequest2WXSortedMap, so getResponse2ClientSortedMap relies on that method having run
 * first.
 */
package com.mobile.pay.wx.util;

import com.mobile.common.utils.ClassHelper;
import com.mobile.pay.wx.dto.WXPayOrderReq;
import com.mobile.pay.wx.dto.WXPayOrderRes;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

public class WXRequestUtil {
	private static Properties props = new Properties();
	/**
	 * 获取微信的请求的参数
	 * @param order 订单数据
	 * @return 已签名的请求参数
	 */
	public static  SortedMap<Object,Object> getRequest2WXSortedMap(WXPayOrderReq order) {
		SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
		try {
			// Synchronizing on props means concurrent first calls load the file only once, and the
			// isEmpty check skips reloading after that.
			synchronized (props) {
				if (props.isEmpty()) {
					try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("settings.properties")) {
						props.load(in);
					}
				}
			}
			parameters.put("appid", props.getProperty("APPID"));
			parameters.put("mch_id", props.getProperty("MCH_ID"));
			parameters.put("device_info", "WEB");
			parameters.put("nonce_str", order.getNonceStr());
			parameters.put("body", order.getOrderinfo());
			parameters.put("detail", order.getOrderinfo());
			parameters.put("attach", order.getOrdertype());
			parameters.put("out_trade_no", order.getOrderno());
			//金额转化成分
			parameters.put("total_fee", new BigDecimal(order.getPayprice()).multiply(new BigDecimal(100)).intValue() + "");
			
			parameters.put("time_start", order.getTimestart());
			parameters.put("time_expire", order.getTimeexpire());
			parameters.put("goods_tag", "");
			parameters.put("spbill_create_ip", "127.0.0.1");
			parameters.put("notify_url", props.getProperty("NOTIFY_URL"));
			parameters.put("trade_type", "APP");
			parameters.put("product_id", "");
			parameters.put("openid", order.getOpenid());
			//生成签名并将签名存储
			String sign = WxPayUtil.createSign("UTF-8", parameters);
			parameters.put("sign", sign);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		
		
		return parameters;
	}
	
	/**
	 * 设置调用微信的接口返回的APP成功回执返数据
	 * @param wxresultMap 微信接口返回的结果
	 * @param order 订单数据
	 * @return 返回给客户端的支付数据
	 */
	public static WXPayOrderRes getResponse2ClientSortedMap(Map<String, String> wxresultMap,WXPayOrderReq order){
		SortedMap<Object,Object> params = new TreeMap<Object,Object>();
		WXPayOrderRes wXPayOrderRes=new WXPayOrderRes();
		params.put("appId", props.getProperty("APPID"));
		params.put("timeStamp", order.getTimeStamp());
		params.put("nonceStr", order.getNonceStr());
		params.put("package", "prepay_id=" + wxresultMap.get("prepay_id"));
		params.put("prepay_id", wxresultMap.get("prepay_id"));
		params.put("signType", "MD5");
		
		// paySign covers only appId, timeStamp, nonceStr, package, prepay_id and signType.
		// sendUrl, returnCode and returnMsg are added afterwards, so they are outside the
		// signature.
		String paySign = WxPayUtil.createSign("UTF-8", params);
		params.put("paySign", paySign);

		params.put("sendUrl",props.getProperty("SUCCESS_URL"));
		params.put("returnCode",wxresultMap.get("return_code"));
		 params.put("returnMsg", wxresultMap.get("return_msg"));
		 
		ClassHelper.copyProperties(params, wXPayOrderRes);
		return wXPayOrderRes;
	}

}
