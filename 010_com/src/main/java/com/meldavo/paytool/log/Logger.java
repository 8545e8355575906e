/*
 * Static wrappers that send each message to the single log4j logger named paytool, at info, warn
 * or error level.
 */
package com.meldavo.paytool.log;

/**
 * paytool 日志
 */
public class Logger {

	private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger("paytool");

	public static void info(String msg) {
		LOG.info(msg);
	}

	public static void warn(String msg) {
		LOG.warn(msg);
	}

	public static void error(String msg) {
		LOG.error(msg);
	}
}
