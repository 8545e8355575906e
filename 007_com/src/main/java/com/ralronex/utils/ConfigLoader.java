/*
 * Builds an AppConfig for one service kind from the classpath resource app_config.properties,
 * reading only the keys under that kind's prefix. A read failure is rethrown as an
 * IllegalStateException that carries the cause.
 */
package com.ralronex.utils;

import com.ralronex.config.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取类路径下 app_config.properties 中某一类服务（如 message）的 SUBMAIL 配置
 */
public class ConfigLoader {

	public enum ConfigType {
		Mail, Message, Voice, Internationalsms, Mobiledata
	}

	public static AppConfig load(ConfigType type) {
		Properties p = new Properties();
		try (InputStream in = ConfigLoader.class.getClassLoader().getResourceAsStream("app_config.properties")) {
			// getResourceAsStream gives null when the resource is absent. Every key then stays
			// unset, and signType still falls back to normal.
			if (in != null) {
				p.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException("app_config.properties: " + e.getMessage(), e);
		}
		// For Message the prefix is "message.", so the app id comes from message.appid.
		String prefix = type.name().toLowerCase() + ".";
		AppConfig config = new AppConfig();
		config.setAppId(p.getProperty(prefix + "appid"));
		config.setAppKey(p.getProperty(prefix + "appkey"));
		config.setSignType(p.getProperty(prefix + "signtype", "normal"));
		config.setUrl(p.getProperty(prefix + "url"));
		config.setMessMUban(p.getProperty(prefix + "mess_muban"));
		config.setMessHearMUban(p.getProperty(prefix + "mess_hear_muban"));
		return config;
	}
}
