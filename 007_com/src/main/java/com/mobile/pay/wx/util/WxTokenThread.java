package com.mobile.pay.wx.util;

import com.mobile.pay.wx.entity.JsapiTicket;
import com.mobile.pay.wx.entity.JsonAccessTokenOut;

import java.io.IOException;

/**
 * 定时获取微信access_token的线程
 *
 */
public class WxTokenThread implements Runnable {
	public static String appid = "";
	public static String appsecret = "";
	
	public static JsonAccessTokenOut accessToken = null;
	
	public static JsapiTicket jsapiTicket = null;
	
	
	@Override
	public void run() {
		while (true) {
			try {
				// 获取ACCESS_TOKEN
				accessToken = WeiXinUtil.getAccessToken(appid, appsecret);
				if (null != accessToken) {
					//获取 jsapiTicket
					jsapiTicket = WeiXinUtil.getJsapiTicket(accessToken);
					// 在access_token过期前200秒重新获取
					Thread.sleep((accessToken.getExpires_in() - 200) * 1000);
				} else {
					// 如果access_token为null，60秒后再获取
					Thread.sleep(60 * 1000);
				}
			} catch (InterruptedException | IOException e) {
				try {
					Thread.sleep(60 * 1000);
				} catch (InterruptedException e1) {
					
				}
			}
		}
	}


}
