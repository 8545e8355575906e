/*
 * Opens plain DriverManager connections for standalone tools, with no pooling. init reads
 * jdbc.properties, loads the driver class and overlays the custom username and password into the
 * shared props. getConnection runs init on first use and then opens a new connection on each call.
 * A custom map set after init takes effect only when init runs again.
 */
package com.bravetor.opac.common.db;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

/**
 * 独立工具用的数据库连接：连接参数取自类路径上的 jdbc.properties（jdbc.driver、jdbc.url、
 * jdbc.username、jdbc.password），用户名、口令可由 setCustomPropUsPaMap 给出的值（键 username、password）代替。
 */
public class ConnectionPool {

	private static final String RESOURCE = "jdbc.properties";

	private static Map<String, String> customPropUsPaMap;

	private static Properties props;

	public static synchronized void setCustomPropUsPaMap(Map<String, String> usPaMap) {
		customPropUsPaMap = usPaMap;
	}

	/**
	 * 读入连接参数并加载驱动
	 */
	public static synchronized void init() {
		Properties p = new Properties();
		try (InputStream in = ConnectionPool.class.getClassLoader().getResourceAsStream(RESOURCE)) {
			if (in == null) {
				throw new IllegalStateException(RESOURCE + " not found on classpath");
			}
			p.load(in);
			String driver = p.getProperty("jdbc.driver");
			if (driver != null && !driver.trim().isEmpty()) {
				Class.forName(driver.trim());
			}
		} catch (IllegalStateException e) {
			// Rethrown as it is, so the not-found message is not wrapped in the message below.
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("cannot load " + RESOURCE + ": " + e.getMessage(), e);
		}
		// Only non-null map values replace the file's values, so a map with only a password keeps
		// the file's username.
		if (customPropUsPaMap != null) {
			if (customPropUsPaMap.get("username") != null) {
				p.setProperty("jdbc.username", customPropUsPaMap.get("username"));
			}
			if (customPropUsPaMap.get("password") != null) {
				p.setProperty("jdbc.password", customPropUsPaMap.get("password"));
			}
		}
		props = p;
	}

	/**
	 * 取一个新连接；没有 jdbc.properties 时为 null
	 */
	public static Connection getConnection() throws SQLException {
		synchronized (ConnectionPool.class) {
			if (props == null) {
				// Checked before init, which would throw on a missing file; here the caller gets
				// null instead.
				if (ConnectionPool.class.getClassLoader().getResource(RESOURCE) == null) {
					return null;
				}
				init();
			}
		}
		return DriverManager.getConnection(props.getProperty("jdbc.url"), props.getProperty("jdbc.username"),
				props.getProperty("jdbc.password"));
	}
}
