/*
 * Loads WeChat pay settings into static finals from ServerConfig "Weixin.*" keys when the class
 * loads. There are three sets (PAD, PHO and HEAR app types), plus private keys, a URL and a notify
 * address. getConfig picks the appid, partnerid and package values for one app code and returns
 * them in a fresh map.
 */
package com.calvaFen.weixin.config;

import com.mobile.common.utils.ServerConfig;

import java.util.HashMap;
import java.util.Map;

public class WeiXinPayConfig {
	public static final String APPIDPAD = ServerConfig.getValue("Weixin.APPIDPAD");
	public static final String PARTNERIDPAD  = ServerConfig.getValue("Weixin.PARTNERIDPAD");
	public static final String PACKAGEVALUEPAD  = ServerConfig.getValue("Weixin.PACKAGEVALUEPAD");
	public static final String APPIDPHO = ServerConfig.getValue("Weixin.APPIDPHO");
	public static final String PARTNERIDPHO  = ServerConfig.getValue("Weixin.PARTNERIDPHO");
	public static final String PACKAGEVALUEPHO  = ServerConfig.getValue("Weixin.PACKAGEVALUEPHO");
	public static final String APPIDHEAR = ServerConfig.getValue("Weixin.APPIDHEAR");
	public static final String PARTNERIDHEAR  = ServerConfig.getValue("Weixin.PARTNERIDHEAR");
	public static final String PACKAGEVALUEHEAR  = ServerConfig.getValue("Weixin.PACKAGEVALUEHEAR");
	public static final String PRIVETAKEY = ServerConfig.getValue("Weixin.PRIVETAKEY");
	public static final String PRIVETAKEYPAD = ServerConfig.getValue("Weixin.PRIVETAKEYPAD");
	public static final String PRIVETAKEYHEAR  = ServerConfig.getValue("Weixin.PRIVETAKEYHEAR");
	public static final String URL= ServerConfig.getValue("Weixin.URL");
	
	public static final String NOTIFY_URL= ServerConfig.getValue("Weixin.NOTIFY_URL");
	
	/**
	 * The checks run in the order PHO, then HEAR, else PAD. So "XPHOHEAR" gives the PHO set,
	 * "HEAR01" gives the HEAR set, and any code with neither substring, such as "PAD01", gives the
	 * PAD set. A null appcode throws NullPointerException at contains. Each call returns a new
	 * HashMap.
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
