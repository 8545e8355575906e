/*
 * Collects the parameters of a WeChat JSAPI payment request, which also carries the paying user's
 * openid, and turns them into a map of request fields. The constructor sets a 10-character random
 * nonce and a default listener that prints each response. Callers then set openid, trade name,
 * order number, fee in fen and IP. getMap copies every non-null declared field under its XMLName
 * or field name and then removes the client-side settings: the listener, certificate password,
 * certificate file, timeout and interval.
 */
package com.meldavo.weixin;

import com.meldavo.paytool.util.RandomStringGenerator;
import com.meldavo.paytool.util.XMLName;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class WxJSPayRequest implements WxPayRequest {
	/**
	 * Static, yet getMap still reads it through field.get(this), so every map carries trade_type
	 * JSAPI.
	 */
	@XMLName(name = "trade_type")
	protected static final String trade_type = "JSAPI";
	@XMLName(name = "openid")
	protected String openid;
	/**
	 * Has no XMLName, so it is sent under its field name. The same applies to sign, body,
	 * time_start and time_expire.
	 */
	protected String notify_url = "www.test.com";
	/**
	 * 请求体<br>
	 * 轻易别动
	 */
	@XMLName(name = "device_info")
	protected String device_info = "";
	/**
	 * 请求体<br>
	 * 内部用
	 */
	@XMLName(name = "nonce_str")
	protected String nonce_str = "";
	/**
	 * 请求体<br>
	 * 内部用
	 */
	protected String sign = "";
	/**
	 * 商品简单描述,格式：分类-品名<br>
	 * 必填
	 */
	protected String body = "";
	/**
	 * 商户订单号<br>
	 * 必填
	 */
	@XMLName(name = "out_trade_no")
	protected String out_trade_no = "";
	/**
	 * 总金额,单位:分<br>
	 * 必填
	 */
	@XMLName(name = "total_fee")
	protected String total_fee = "";
	/**
	 * 终端IP<br>
	 * 轻易别动
	 */
	@XMLName(name = "spbill_create_ip")
	protected String spbill_create_ip = "";
	/**
	 * API密钥<br>
	 * 轻易别动
	 */
	protected String certPassword = "";
	/**
	 * 可为空<br>
	 */
	protected String time_start = "";
	/**
	 * 可为空<br>
	 */
	protected String time_expire = "";

	/**
	 * 微信用户openid <br>
	 */
	public String getOpenid() {
		return openid;
	}

	/**
	 * 微信用户openid <br>
	 */
	public void setOpenid(String openid) {
		this.openid = openid;
	}

	/**
	 * 可为空<br>
	 */
	public void setTradeTime(String time) {
		time_start = time;
	}

	/**
	 * 可为空<br>
	 */
	public void setExpireTime(String time) {
		time_expire = time;
	}

	public WxJSPayRequest() {
		// 随机一个10位的字符串
		nonce_str = RandomStringGenerator.getRandomStringByLength(10);
		// 默认监听器
		listener = new DefaultPayListener();
	}

	/**
	 * 必填
	 */
	public void setCertPassword(String value) {
		certPassword = value;
	}

	/**
	 * 必填
	 */
	public String getCertPassword() {
		return certPassword;
	}

	/**
	 * 必填
	 */
	public String getNotifyUrl() {
		return notify_url;
	}

	/**
	 * 必填
	 */
	public void setNotifyUrl(String value) {
		this.notify_url = value;
	}

	/**
	 * 轻易别改动<br>
	 * 请求体字段
	 */
	public void setDeviceID(String value) {
		this.device_info = value;
	}

	/**
	 * 轻易别改动<br>
	 * 请求体字段
	 */
	public String getDeviceID() {
		return device_info;
	}

	public void setCertFile(File certFile) {
		this.certFile = certFile;
	}

	public File getCertFile() {
		return certFile;
	}

	/**
	 * Reuses the native-payment listener and response types and prints any non-null response.
	 */
	protected class DefaultPayListener implements WxCSBPayListener {
		@Override
		public void payResponse(WxCSBPayResponse res) {
			if (res != null) {
				System.out.println(res.toString());
			}
		}
	}

	protected WxCSBPayListener listener;

	public WxCSBPayListener getWxCSBPayListener() {
		return listener;
	}

	public void setWxCSBPayListener(WxCSBPayListener listener) {
		this.listener = listener;
	}

	public String getNounceStr() {
		return nonce_str;
	}

	public void setSign(String value) {
		sign = value;
	}

	public String getSign() {
		return sign;
	}

	public void setTradeName(String value) {
		body = value;
	}

	public String getTradeName() {
		return body;
	}

	public void setTradeNo(String value) {
		out_trade_no = value;
	}

	public String getTradeNo() {
		return out_trade_no;
	}

	public void setFee(String value) {
		total_fee = value;
	}

	public String getFee() {
		return total_fee;
	}

	public void setLocalIP(String value) {
		spbill_create_ip = value;
	}

	public String getLocalIP() {
		return spbill_create_ip;
	}

	protected File certFile;

	/**
	 * Total polling time in seconds. It is removed from the request map.
	 */
	protected int timeOutSeconds = 60;

	/**
	 * 设置提示轮训超时时间,单位：秒
	 */
	public void setTimeOutSeconds(int seconds) {
		timeOutSeconds = seconds;
	}

	public int getTimeOutSeconds() {
		return timeOutSeconds;
	}

	protected int intervalSeconds = 5;

	/**
	 * 轮训间隔一般设置5秒
	 */
	public void setRetryInterval(int seconds) {
		this.intervalSeconds = seconds;
	}

	/**
	 * Converts the stored seconds to milliseconds, so 5 gives 5000.
	 */
	public int getRetryInterval() {
		return intervalSeconds * 1000;
	}

	/**
	 * 获取参数,不用管<br>
	 */
	@Override
	public Map<String, Object> getMap() {
		// Empty strings count as present, so fields such as sign and device_info are sent even
		// when blank. The int settings are boxed and never null, so they are removed by name at
		// the end along with the other client-side fields.
		Map<String, Object> map = new HashMap<String, Object>();
		Class<? extends WxJSPayRequest> clazz = this.getClass();
		// 获取类的所有属性集合
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			try {
				Object obj = field.get(this);
				if (obj != null) {
					XMLName xmlName = field.getAnnotation(XMLName.class);
					if (xmlName != null) {
						map.put(xmlName.name(), obj);
					} else {
						map.put(field.getName(), obj);
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		map.remove("listener");
		map.remove("certPassword");
		map.remove("certFile");
		map.remove("timeOutSeconds");
		map.remove("intervalSeconds");
		return map;
	}
}
