/*
 * Holds the fields of a bank card-code payment request and exposes them as a map through getMap. A
 * random nonce is set when the object is made, and the other fields start as empty strings, so
 * each one appears in the map unless a setter stores null.
 */
package com.meldavo.cib.request;

import com.meldavo.paytool.util.RandomStringGenerator;
import com.meldavo.paytool.util.XMLName;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 兴业银行刷卡(付款码)支付请求
 */
public class CIBBSCPayRequest implements WxPayRequest {

	@XMLName(name = "device_info")
	protected String device_info = "";
	@XMLName(name = "nonce_str")
	protected String nonce_str = "";
	protected String sign = "";
	protected String body = "";
	@XMLName(name = "out_trade_no")
	protected String out_trade_no = "";
	@XMLName(name = "total_fee")
	protected String total_fee = "";
	@XMLName(name = "spbill_create_ip")
	protected String spbill_create_ip = "";
	@XMLName(name = "auth_code")
	protected String auth_code = "";
	/**
	 * Has no setter, so every request sends 1.0.4.
	 */
	private String version = "1.0.4";
	private String attach = "";

	public CIBBSCPayRequest() {
		// Made once per instance; a reused request object keeps the same nonce.
		nonce_str = RandomStringGenerator.getRandomStringByLength(10);
	}

	public void setDeviceID(String value) { device_info = value; }

	public void setSign(String value) { sign = value; }

	public String getSign() { return sign; }

	public void setTradeName(String value) { body = value; }

	public void setTradeNo(String value) { out_trade_no = value; }

	public String getTradeNo() { return out_trade_no; }

	public void setFee(String value) { total_fee = value; }

	public String getFee() { return total_fee; }

	public void setLocalIP(String value) { spbill_create_ip = value; }

	/** 付款码(用户出示的条码) */
	public void setAuthCode(String value) { auth_code = value; }

	public void setAttach(String value) { attach = value; }

	@Override
	public Map<String, Object> getMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// getDeclaredFields reads only fields declared on the runtime class, so a subclass's map
		// would hold only its own fields.
		for (Field field : getClass().getDeclaredFields()) {
			try {
				field.setAccessible(true);
				Object obj = field.get(this);
				// A null field is left out of the map, while an empty string is kept.
				if (obj != null) {
					XMLName xmlName = field.getAnnotation(XMLName.class);
					map.put(xmlName != null ? xmlName.name() : field.getName(), obj);
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
}
