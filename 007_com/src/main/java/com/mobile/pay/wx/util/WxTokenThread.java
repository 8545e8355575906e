/*
 * Loops in its own thread, refreshing the static accessToken and jsapiTicket that other code
 * reads; volatile makes each new value visible to those readers. appid and appsecret must be set
 * before the thread starts, as WxStartListener does.
 */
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
	
	public static volatile JsonAccessTokenOut accessToken = null;
	
	public static volatile JsapiTicket jsapiTicket = null;
	
	
	@Override
	public void run() {
		while (true) {
			try {
				// 获取ACCESS_TOKEN
				JsonAccessTokenOut token = WeiXinUtil.getAccessToken(appid, appsecret);
				if (null != token && null != token.getAccess_token()) {
					accessToken = token;
					//获取 jsapiTicket
					jsapiTicket = WeiXinUtil.getJsapiTicket(token);
					// 在access_token过期前200秒重新获取，至少间隔60秒
					Thread.sleep(Math.max((token.getExpires_in() - 200) * 1000, 60 * 1000));
				} else {
					// 如果access_token为null，60秒后再获取
					Thread.sleep(60 * 1000);
				}
			} catch (InterruptedException e) {
				// An interrupt restores the interrupt flag and ends the thread, whether it arrives
				// during a sleep or during the error back-off.
				Thread.currentThread().interrupt();
				return;
			} catch (IOException | RuntimeException e) {
				// Network or parse failures leave the stored token and ticket as they are, and the
				// loop retries after 60 seconds.
				try {
					Thread.sleep(60 * 1000);
				} catch (InterruptedException e1) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}


}
