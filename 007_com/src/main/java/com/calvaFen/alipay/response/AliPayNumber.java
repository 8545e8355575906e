/*
 * Produces the strings an Alipay app client needs. getOrderContent writes the order fields as JSON
 * text. getOrderInfo puts that text and a creation time into a parameter map and appends a
 * signature made with AlipayConfigAPP.RSA_PRIVATE. getAuthInfo signs a map built only from
 * configured ids. Both signed results come from OrderInfoUtil2_0 and are joined with "&".
 */
package com.calvaFen.alipay.response;

import com._3e.entity.Orderinfo;
import com.calvaFen.alipay.config.AlipayConfigAPP;
import com.calvaFen.alipay.util.OrderInfoUtil2_0;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

/*
 * 获取支付宝订单字符串类
 */
public class AliPayNumber {
	private static Logger log = Logger.getLogger(AliPayNumber.class);
	// 1 获取订单content    biz_content
	public String getOrderContent(Orderinfo orderinfo) {
		// For amount 9.9, description VIP and order number A1, this yields
		// {"timeout_express":"…","product_code":"QUICK_MSECURITY_PAY","total_amount":"9.9","subject":"VIP","body":"VIP","out_trade_no":"A1"}.
		StringBuffer content = new StringBuffer();
		content.append("{"+"\"timeout_express\":\""+AlipayConfigAPP.timeout_express + "\",");
		content.append("\"product_code\":\""+AlipayConfigAPP.product_code + "\",");
		content.append("\"total_amount\":\""+orderinfo.getAmount() + "\",");
		content.append("\"subject\":\""+orderinfo.getDescription() + "\",");
		content.append("\"body\":\""+orderinfo.getDescription()  + "\",");
		content.append("\"out_trade_no\":\""+orderinfo.getOrderno() + "\"}");
		return content.toString();
	}
	
	// 2 获取签名后的订单字符串
	public String getOrderInfo(Orderinfo order) {
		Date time = new Date();
		// A new formatter is created on each call because SimpleDateFormat is not thread-safe; it
		// formats in the JVM default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String createtime = sdf.format(time);
		
		String content = getOrderContent(order);
		// 组装订单字符串
		Map<String, String> params = OrderInfoUtil2_0
				.buildOrderParamMap(content,createtime);
		String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
		String sign = OrderInfoUtil2_0.getSign(params,
				AlipayConfigAPP.RSA_PRIVATE);
		// The same params map is both serialized and signed, so if buildOrderParam yields P and
		// getSign yields S, the caller receives P&S.
		final String orderInfo = orderParam + "&" + sign;
		return orderInfo;
	}

	// 3 获取签名后的授权信息字符串
	public String getAuthInfo() {
		// This takes no per-order input and depends only on the configured PID, APPID and
		// TARGET_ID.
		Map<String, String> authInfoMap = OrderInfoUtil2_0
				.buildAuthInfoMap(AlipayConfigAPP.PID, AlipayConfigAPP.APPID,
						AlipayConfigAPP.TARGET_ID);
		String info = OrderInfoUtil2_0.buildOrderParam(authInfoMap);
		String sign = OrderInfoUtil2_0.getSign(authInfoMap,
				AlipayConfigAPP.RSA_PRIVATE);
		final String authInfo = info + "&" + sign;
		return authInfo;
	}
	

}
