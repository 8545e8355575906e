/*
 * Loads a named properties file from the classpath into a new Properties object on each call, with
 * no caching. A missing file gives an empty result and a warning, and a read error gives an
 * exception.
 */
package com.bravetor.opac.common;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 读取类路径上的 name.properties（UTF-8）。
 */
public class PropertiesUtil {

	private static final Logger log = LoggerFactory.getLogger(PropertiesUtil.class);

	/**
	 * @return 文件中的配置；文件不存在时为空
	 */
	public Properties loadParams(String name) {
		Properties properties = new Properties();
		InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream(name + ".properties");
		if (in == null) {
			log.warn("配置文件 {}.properties 不在类路径上", name);
			return properties;
		}
		// Reading through a UTF-8 Reader lets non-ASCII values load as written; the try closes the
		// reader and with it the resource stream.
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			properties.load(reader);
		} catch (Exception e) {
			throw new IllegalStateException("读取配置文件 " + name + ".properties 失败", e);
		}
		return properties;
	}
}
