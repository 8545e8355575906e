/*
 * Holds a JSAPI pay request, including a caller-set openid, and flattens it through getMap into a
 * name-to-value map read by reflection from the runtime class's declared fields. Alongside the
 * request fields it keeps a certificate file, a certificate password, a timeout and a retry
 * interval, which getMap strips out by field name before returning. The constructor alone fills
 * nonce_str, with 10 random characters.
 */
package com.meldavo.cib.request;

import com.meldavo.paytool.util.RandomStringGenerator;
import com.meldavo.paytool.util.XMLName;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CIBJSPayRequest implements WxPayRequest {
	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setTradeTime (String time) {
		this.time_start = time;
	}
	
	public void setExpireTime (String time) {
		this.time_expire = time;
	}
	
	public CIBJSPayRequest() {
		nonce_str = RandomStringGenerator.getRandomStringByLength(10);
	}
	
	public void setCertPassword (String value) {
		certPassword = value;
	}
	
	public String getCertPassword () {
		return certPassword;
	}
	
	public String 				getNotifyUrl	()												{ return notify_url;												}
	
	public void 				setNotifyUrl	(String value)									{ notify_url = value;												}

	
	public void 					setDeviceID		(String value)								{ device_info	= value;											}
	
	public String 					getDeviceID		()												{ return device_info;												}
	
	
	/**
	 * Stays null until setCertFile; null fields are skipped by getMap, and a set file is removed
	 * there under the key certFile.
	 */
	protected File certFile;
	
	public void				setCertFile		(File certFile)									{ this.certFile = certFile; 										}
	
	public File				getCertFile		()	 											{ return this.certFile;							 					}	
	
	public String 					getNounceStr	()												{ return nonce_str;												}
	
	public void 					setSign			(String value)									{ sign	= value;													}
	
	public String 					getSign			()												{ return sign;														}
	
	public void 					setTradeName	(String value)									{ body	= value;														}
	
	public String 					getTradeName	()												{ return body;														}
	
	public void 					setTradeNo		(String value)									{ out_trade_no	= value;													}
	
	public String 					getTradeNo		()												{ return out_trade_no;												}
	
	public void 					setFee			(String value)									{ total_fee	= value;													}
	
	public String 					getFee			()												{ return total_fee;													}
	
	public void 					setLocalIP		(String value)									{ spbill_create_ip	= value;													}
	
	public String 					getLocalIP		()												{ return spbill_create_ip;											}
	
	
	/**
	 * Stored and returned in seconds, unlike the retry interval; getMap boxes the int to a
	 * non-null Integer, so only the explicit remove keeps it out of the map.
	 */
	protected int timeOutSeconds = 60;
	
	public void setTimeOutSeconds (int seconds) {
		this.timeOutSeconds = seconds;
	}
	
	public int getTimeOutSeconds () {
		return this.timeOutSeconds;
	}
	
	protected int intervalSeconds = 5;
	
	public void setRetryInterval (int seconds) {
		this.intervalSeconds = seconds;
	}
	
	public int getRetryInterval () {
		// Converts to milliseconds: the default 5 gives 5000. The product is int arithmetic, so
		// more than 2147483 seconds overflows.
		return this.intervalSeconds * 1000;
	}
	
	/* Collects all non-null declared fields, keyed by their XML name if annotated, minus the non-request fields */
	@Override
	public Map<String,Object> getMap () {
		Map<String,Object> map = new HashMap<String,Object>();
		Field[] fields = this.getClass().getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				Object obj = field.get(this);
				// openid is null until setOpenid, so it is left out of the map rather than sent as
				// an empty string.
				if (obj != null) {
					XMLName mName = field.getAnnotation(XMLName.class);
					if (mName != null) {
						map.put(mName.name(), obj);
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
		// Takes out certPassword, certFile, timeOutSeconds and intervalSeconds; listener is not
		// declared here, so its removal does nothing.
		map.remove("listener");
		map.remove("certPassword");
		map.remove("certFile");
		map.remove("timeOutSeconds");
		map.remove("intervalSeconds");
		return map;
	}
	
	/**
	 * getDeclaredFields includes static fields and field.get returns their class-wide value, so
	 * this constant always appears in the map as trade_type JSAPI; being final, no instance can
	 * change it.
	 */
	@XMLName ( name = "trade_type") protected static final String trade_type			= "JSAPI";
	@XMLName ( name = "openid") protected String openid;
	protected String notify_url			= "www.test.com";
	@XMLName ( name = "device_info") 	protected String device_info 			= "";
	@XMLName ( name = "nonce_str") 		protected String nonce_str 				= "";
	protected String sign 				= "";
	protected String body 				= "";
	@XMLName ( name = "out_trade_no") 	protected String out_trade_no		= "";	
	@XMLName ( name = "total_fee") 		protected String total_fee			= "";
	@XMLName ( name = "spbill_create_ip") 	protected String spbill_create_ip		= "";
	
	protected String certPassword	=	"";
	protected String time_start	=	"";
	protected String time_expire = "";
	private String attach = "";

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

}
