/*
 * Holds a NATIVE-type pay request and flattens it through getMap into a name-to-value map built by
 * reflection over the fields declared on the runtime class. Setters and getters only store and
 * read fields, and only the constructor fills nonce_str. A field's XMLName annotation, or else its
 * Java name, becomes its key, so renaming an unannotated field changes the map.
 */
package com.meldavo.cib.request;

import com.meldavo.paytool.util.RandomStringGenerator;
import com.meldavo.paytool.util.XMLName;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CIBCSBPayRequest implements WxPayRequest 
{
	public void setTradeTime (String time) {
		this.time_start = time;
	}
	
	public void setExpireTime (String time) {
		this.time_expire = time;
	}
	
	/**
	 * Each instance gets its own 10-character random nonce_str, and no setter replaces it.
	 */
	public CIBCSBPayRequest() {
		nonce_str = RandomStringGenerator.getRandomStringByLength(10);
	}
	
	public void setCertPassword (String value) {
		certPassword = value;
	}
	
	public String getCertPassword () {
		return certPassword;
	}
	
	public String 				getNotifyUrl	()												{ return notify_url;												}
	
	public void 					setNotifyUrl	(String value)									{ notify_url = value;												}

	public void 						setDeviceID		(String value)								{ device_info	= value;											}

	public String 					getDeviceID		()												{ return device_info;												}
	
	public String 					getNounceStr	()												{ return nonce_str;												}
	
	public void 						setSign			(String value)								{ sign	= value;													}
	
	public String 					getSign			()												{ return sign;													}
	
	public void 						setTradeName	(String value)								{ body	= value;														}
	
	public String 					getTradeName	()												{ return body;														}
	
	public void 						setTradeNo		(String value)								{ out_trade_no	= value;													}
	
	public String 					getTradeNo		()												{ return out_trade_no;												}
	
	public void 						setFee			(String value)								{ total_fee	= value;													}
	
	public String 					getFee			()												{ return total_fee;												}
	
	public void 						setLocalIP		(String value)								{ spbill_create_ip	= value;													}
	
	public String 					getLocalIP		()												{ return spbill_create_ip;												}
	
	
	
	/* Collects all non-null declared fields, keyed by their XML name if annotated, minus the non-request fields */
	@Override
	public Map<String,Object> getMap () {
		Map<String,Object> map = new HashMap<String,Object>();
		// getDeclaredFields lists only fields declared on this.getClass(), private ones such as
		// version and attach included, so a subclass instance would not contribute the fields
		// declared here.
		Field[] fields = this.getClass().getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				Object obj = field.get(this);
				// Only null is skipped; the empty-string defaults are non-null, so sign, body or
				// device_info go into the map as "" until set.
				if (obj != null) {
					XMLName mName = field.getAnnotation(XMLName.class);
					if (mName != null) {
						map.put(mName.name(), obj);
					} else {
						map.put(field.getName(), obj);
					}
				}
			} catch (IllegalArgumentException e) {
				// A failed read just prints the trace and leaves that one field out; the map is
				// still returned.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// Removing an absent key does nothing, so here only certPassword, keyed by its field name,
		// is actually removed.
		map.remove("listener");
		map.remove("certPassword");
		map.remove("certFile");
		map.remove("timeOutSeconds");
		map.remove("intervalSeconds");
		return map;
	}
	
	protected String notify_url			= "www.test.com";
	protected String trade_type			= "NATIVE";
	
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
	
	private String version = "1.0.4";
	private String attach = "";
	
	public String getVersion() {
	    return version;
	}

	public void setVersion(String version) {
	    this.version = version;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}
}
