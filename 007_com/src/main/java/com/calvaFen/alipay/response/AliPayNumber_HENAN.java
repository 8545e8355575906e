/*
 * Produces the Henan app's Alipay strings by the same steps as AliPayNumber, but reads
 * AlipayConfigAPP_HENAN and signs through OrderInfoUtil_HENAN_2_0. getOrderContent builds the JSON
 * content. getOrderInfo adds a creation time, turns it into a parameter map and appends a
 * signature made with the Henan private key. getAuthInfo signs the Henan PID, APPID and TARGET_ID,
 * and each signed result joins parameters and signature with "&".
 */
package com.calvaFen.alipay.response;

import com._3e.entity.Orderinfo;
import com.calvaFen.alipay.config.AlipayConfigAPP_HENAN;
import com.calvaFen.alipay.util.OrderInfoUtil_HENAN_2_0;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

/*
 * 获取支付宝订单字符串类
 */
public class AliPayNumber_HENAN {
	private static Logger log = Logger.getLogger(AliPayNumber.class);
	// 1 获取订单content    biz_content
	public String getOrderContent(Orderinfo orderinfo) {
		StringBuffer content = new StringBuffer();
		// For amount 9.9, description VIP and order number A1, this yields
		// {"timeout_express":"…","product_code":"QUICK_MSECURITY_PAY","total_amount":"9.9","subject":"VIP","body":"VIP","out_trade_no":"A1"},
		// with the timeout taken from the Henan config.
		content.append("{"+"\"timeout_express\":\""+AlipayConfigAPP_HENAN.timeout_express + "\",");
		content.append("\"product_code\":\""+AlipayConfigAPP_HENAN.product_code + "\",");
		content.append("\"total_amount\":\""+orderinfo.getAmount() + "\",");
		content.append("\"subject\":\""+orderinfo.getDescription() + "\",");
		content.append("\"body\":\""+orderinfo.getDescription()  + "\",");
		content.append("\"out_trade_no\":\""+orderinfo.getOrderno() + "\"}");
		return content.toString();
	}
	
	// 2 获取签名后的订单字符串
	public String getOrderInfo(Orderinfo order) {
		Date time = new Date();
		// Each call makes its own formatter because SimpleDateFormat is not thread-safe; the time
		// uses the JVM default zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String createtime = sdf.format(time);
		
		String content = getOrderContent(order);
		// 组装订单字符串
		Map<String, String> params = OrderInfoUtil_HENAN_2_0
				.buildOrderParamMap(content,createtime);
		String orderParam = OrderInfoUtil_HENAN_2_0.buildOrderParam(params);
		String sign = OrderInfoUtil_HENAN_2_0.getSign(params,
				AlipayConfigAPP_HENAN.RSA_PRIVATE);
		// The map that was serialized is also the one that was signed, so the signature S appended
		// after P covers exactly those parameters.
		final String orderInfo = orderParam + "&" + sign;
		return orderInfo;
	}

	// 3 获取签名后的授权信息字符串
	public String getAuthInfo() {
		// The result depends only on the Henan config constants, not on any order.
		Map<String, String> authInfoMap = OrderInfoUtil_HENAN_2_0
				.buildAuthInfoMap(AlipayConfigAPP_HENAN.PID, AlipayConfigAPP_HENAN.APPID,
						AlipayConfigAPP_HENAN.TARGET_ID);
		String info = OrderInfoUtil_HENAN_2_0.buildOrderParam(authInfoMap);
		String sign = OrderInfoUtil_HENAN_2_0.getSign(authInfoMap,
				AlipayConfigAPP_HENAN.RSA_PRIVATE);
		final String authInfo = info + "&" + sign;
		return authInfo;
	}
	

}
