package com.ralronex.utils;

import com.mobile.common.utils.ServerConfig;
import com.ralronex.config.AppConfig;

/**
 * 读取 SUBMAIL 配置（serverconfig.properties 中以类型名小写为前缀的键，如 message.appid）
 */
public class ConfigLoader {

	public enum ConfigType {
		Message
	}

	public static AppConfig load(ConfigType type) {
		String prefix = type.name().toLowerCase() + ".";
		AppConfig config = new AppConfig();
		config.setServer(ServerConfig.getValue(prefix + "server"));
		config.setAppId(ServerConfig.getValue(prefix + "appid"));
		config.setAppKey(ServerConfig.getValue(prefix + "appkey"));
		config.setSignType(ServerConfig.getValue(prefix + "signtype"));
		config.setMessMUban(ServerConfig.getValue(prefix + "project"));
		config.setMessHearMUban(ServerConfig.getValue(prefix + "hearproject"));
		return config;
	}
}
