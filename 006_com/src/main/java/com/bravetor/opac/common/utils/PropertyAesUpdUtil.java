/*
 * Decrypts JDBC username and password values in a single pass with a fixed AES key. The string
 * overload tries Base64 decoding and then decryption. Any failure there, whether bad Base64, a bad
 * block length or bad padding, returns the input unchanged. The DataSource overload applies this
 * to a Druid pool's credentials in place, so it must run before the pool opens connections.
 */
package com.bravetor.opac.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.alibaba.druid.pool.DruidDataSource;

/**
 * 数据库连接用户名、口令的解密：配置中的值可为 AES（ECB/PKCS5Padding）密文的 Base64，
 * 能解开的按密文解出，解不开的视为明文原样使用。
 */
public class PropertyAesUpdUtil {

	private static final Logger log = LoggerFactory.getLogger(PropertyAesUpdUtil.class);

	/** 16 字节 AES 密钥 */
	private static final byte[] KEY = "CHANGEME16BYTES!".getBytes(StandardCharsets.UTF_8);

	/**
	 * @param value 配置值（密文或明文）
	 * @param propertyName 配置项名称，仅用于日志
	 */
	public static String jdbcPropertyDecrypt(String value, String propertyName) {
		// null and "" are returned unchanged without attempting decryption.
		if (value == null || value.isEmpty()) {
			return value;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			String plain = new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
			log.info("配置项 {} 已按密文解密", propertyName);
			return plain;
		} catch (Exception e) {
			// Only the property name is logged, never the value.
			log.info("配置项 {} 不是密文，按明文使用", propertyName);
			return value;
		}
	}

	/**
	 * 就地解密 Druid 数据源的用户名和口令；其他数据源不作处理
	 */
	public static void jdbcPropertyDecrypt(DataSource ds) throws Exception {
		// Any other DataSource type passes through untouched, without an error.
		if (ds instanceof DruidDataSource) {
			DruidDataSource druid = (DruidDataSource) ds;
			druid.setUsername(jdbcPropertyDecrypt(druid.getUsername(), "username"));
			druid.setPassword(jdbcPropertyDecrypt(druid.getPassword(), "password"));
		}
	}
}
