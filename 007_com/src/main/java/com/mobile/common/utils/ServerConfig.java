/*
 * Loads serverconfig.properties once, through the context class loader, when the class is
 * initialised. It holds the values in a static Properties table that getValue reads and trims.
 */
package com.mobile.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 服务器配置：读取类路径下的 serverconfig.properties
 */
public class ServerConfig {

	private static final String CONFIG_FILE = "serverconfig.properties";

	private static final Properties props = new Properties();

	static {
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(CONFIG_FILE)) {
			// A missing file leaves the table empty, so every lookup returns null rather than
			// failing.
			if (in != null) {
				props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取配置值，未配置时返回 null
	 */
	public static String getValue(String key) {
		String value = props.getProperty(key);
		return value == null ? null : value.trim();
	}
}
