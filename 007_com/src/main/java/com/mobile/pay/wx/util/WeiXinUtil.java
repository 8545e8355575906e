/*
 * Fetches an access token and a jsapi ticket by HTTPS GET from apiUrl, which WxStartListener sets
 * from settings. Each method returns null when the reply body is empty or the parsed JSON is null;
 * otherwise it copies the JSON fields onto a new bean. WxTokenThread calls them token first,
 * because the ticket URL needs that token's access_token.
 */
package com.mobile.pay.wx.util;

import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.HttpsUtil;
import com.mobile.pay.wx.entity.JsapiTicket;
import com.mobile.pay.wx.entity.JsonAccessTokenOut;

import java.io.IOException;

import net.sf.json.JSONObject;

import org.springframework.util.StringUtils;

public class WeiXinUtil {
	/** 微信接口地址（settings.properties 的 WEIXIN_API_URL，WxStartListener 读入） */
	public static String apiUrl = "";
	
	public static  JsonAccessTokenOut getAccessToken(String appid,String appSecret) throws IOException {
		// Null or empty credentials return null without any network call.
		if(StringUtils.isEmpty(appid) || StringUtils.isEmpty(appSecret)) {
			return null;
		}
		
		StringBuffer url=new StringBuffer(apiUrl + "/token?grant_type=client_credential");
		url.append("&appid=").append(appid).append("&secret=").append(appSecret);
		String jsonStr=HttpsUtil.doGet(url.toString());
		if(StringUtils.isEmpty(jsonStr)) {
			return null;
		}
		
		JSONObject jsonobject = JSONObject.fromObject(jsonStr);
		if(jsonobject==null) {
			return null;
		}
		
		JsonAccessTokenOut jsonAccessTokenOut=new JsonAccessTokenOut();
		ClassHelper.copyProperties(jsonobject, jsonAccessTokenOut);
		
		return jsonAccessTokenOut;
	}
	
	/**
	 * accessToken must be non-null, because its getAccess_token value is appended directly as the
	 * query parameter.
	 */
	public static JsapiTicket getJsapiTicket(JsonAccessTokenOut accessToken) throws IOException {
		StringBuffer url=new StringBuffer(apiUrl + "/ticket/getticket?access_token=");
		url.append(accessToken.getAccess_token()).append("&type=jsapi");
		
		String jsonStr=HttpsUtil.doGet(url.toString());
		if(StringUtils.isEmpty(jsonStr)) {
			return null;
		}
		
		JSONObject jsonobject = JSONObject.fromObject(jsonStr);
		if(jsonobject==null) {
			return null;
		}
		
		JsapiTicket jsapiTicket=new JsapiTicket();
		
		ClassHelper.copyProperties(jsonobject, jsapiTicket);
		
		return jsapiTicket;
	}
	
	
	
	
	
}
