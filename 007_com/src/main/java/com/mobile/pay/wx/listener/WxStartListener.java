/*
 * At web application start-up, reads settings.properties from the context class loader and copies
 * the app id, secret and API base URL into static fields of WxTokenThread and WeiXinUtil. It
 * starts the background token refresh thread only when both credentials are non-empty. If the
 * properties cannot be read, the error is printed and start-up continues without the thread.
 */
package com.mobile.pay.wx.listener;

import com.mobile.pay.wx.util.WeiXinUtil;
import com.mobile.pay.wx.util.WxTokenThread;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;

import java.io.IOException;
import java.util.Properties;

public class WxStartListener implements ServletContextListener{

	@Override
	public void contextDestroyed(ServletContextEvent arg0) {
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		Properties props = new Properties();
		try {
			props.load(Thread.currentThread().getContextClassLoader().getResourceAsStream("settings.properties"));
			WxTokenThread.appid=props.getProperty("APPID");
			WxTokenThread.appsecret=props.getProperty("APP_SECRECT");
			WeiXinUtil.apiUrl=props.getProperty("WEIXIN_API_URL");
			
			//启动定时获取access_token的线程
			
			if("".equals(WxTokenThread.appid) || "".equals(WxTokenThread.appsecret)){
				System.out.println("appid and appsecret configuration error, please check carefully.");
			}else{
				new Thread(new WxTokenThread()).start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	  	
	}

}
