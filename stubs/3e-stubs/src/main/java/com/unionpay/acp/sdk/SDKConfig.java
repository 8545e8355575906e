// Stand-in for com.unionpay.acp.sdk.SDKConfig (UnionPay ACP SDK, no public artifact): loads
// acp_sdk.properties from the class path; only the settings the validation below reads.
package com.unionpay.acp.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SDKConfig {

	private static final SDKConfig config = new SDKConfig();

	private final Properties properties = new Properties();

	public static SDKConfig getConfig() {
		return config;
	}

	/**
	 * Reloads acp_sdk.properties from the class path; a missing file leaves the settings empty.
	 */
	public void loadPropertiesFromSrc() {
		Properties p = new Properties();
		try (InputStream in = SDKConfig.class.getClassLoader().getResourceAsStream("acp_sdk.properties")) {
			if (in != null) {
				p.load(in);
			}
		} catch (IOException e) {
			LogUtil.writeLog("acp_sdk.properties: " + e.getMessage());
		}
		synchronized (properties) {
			properties.clear();
			properties.putAll(p);
		}
	}

	public String getValidateCertPath() {
		return properties.getProperty("acpsdk.validateCert.path");
	}

	public String getSignMethod() {
		return properties.getProperty("acpsdk.signMethod", "01");
	}
}
