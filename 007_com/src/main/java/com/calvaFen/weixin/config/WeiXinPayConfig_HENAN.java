/*
 * Loads the Henan WeChat pay settings from the ".HENAN" variants of the "Weixin.*" ServerConfig
 * keys when the class loads. getConfig maps an app code to the matching appid, partnerid and
 * package set and returns them in a new map. Its logic matches WeiXinPayConfig.getConfig, but it
 * reads Henan values.
 */
package com.calvaFen.weixin.config;

import com.mobile.common.utils.ServerConfig;

import java.util.HashMap;
import java.util.Map;

public class WeiXinPayConfig_HENAN {
	public static final String APPIDPAD = ServerConfig.getValue("Weixin.APPIDPAD.HENAN");
	public static final String PARTNERIDPAD  = ServerConfig.getValue("Weixin.PARTNERIDPAD.HENAN");
	public static final String PACKAGEVALUEPAD  = ServerConfig.getValue("Weixin.PACKAGEVALUEPAD.HENAN");
	public static final String APPIDPHO = ServerConfig.getValue("Weixin.APPIDPHO.HENAN");
	public static final String PARTNERIDPHO  = ServerConfig.getValue("Weixin.PARTNERIDPHO.HENAN");
	public static final String PACKAGEVALUEPHO  = ServerConfig.getValue("Weixin.PACKAGEVALUEPHO.HENAN");
	public static final String APPIDHEAR = ServerConfig.getValue("Weixin.APPIDHEAR.HENAN");
	public static final String PARTNERIDHEAR  = ServerConfig.getValue("Weixin.PARTNERIDHEAR.HENAN");
	public static final String PACKAGEVALUEHEAR  = ServerConfig.getValue("Weixin.PACKAGEVALUEHEAR.HENAN");
	public static final String PRIVETAKEY = ServerConfig.getValue("Weixin.PRIVETAKEY.HENAN");
	public static final String PRIVETAKEYPAD = ServerConfig.getValue("Weixin.PRIVETAKEYPAD.HENAN");
	public static final String PRIVETAKEYHEAR  = ServerConfig.getValue("Weixin.PRIVETAKEYHEAR.HENAN");
	/**
	 * This reads the plain "Weixin.URL" key without the ".HENAN" suffix, the same key that
	 * WeiXinPayConfig.URL reads.
	 */
	public static final String URL= ServerConfig.getValue("Weixin.URL");
	
	public static final String NOTIFY_URL= ServerConfig.getValue("Weixin.NOTIFY_URL.HENAN");
	
	/**
	 * PHO is tested before HEAR, so a code containing both, such as "PHOHEAR", gets the PHO
	 * values. A code containing neither, such as "PAD01", falls through to the PAD values. A null
	 * appcode throws NullPointerException, and every call builds a fresh HashMap.
	 */
	public static  Map<String,String> getConfig(String appcode) {
		Map<String, String> map = new HashMap<String, String>();
		if(appcode.contains("PHO")){
			map.put("appid", APPIDPHO);
			map.put("partnerid", PARTNERIDPHO);
			map.put("package", PACKAGEVALUEPHO);
		}else if(appcode.contains("HEAR")){
			map.put("appid", APPIDHEAR);
			map.put("partnerid", PARTNERIDHEAR);
			map.put("package", PACKAGEVALUEHEAR);
		}else{
			map.put("appid", APPIDPAD);
			map.put("partnerid", PARTNERIDPAD);
			map.put("package", PACKAGEVALUEPAD);
		}
		return map;
	}
}
