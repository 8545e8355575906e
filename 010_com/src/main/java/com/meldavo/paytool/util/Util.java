/*
 * Date helper.
 */
package com.meldavo.paytool.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

	/**
	 * 当前日期 yyyyMMdd
	 */
	public static String getCurrentDate() {
		// Uses the JVM default time zone and a new formatter on each call, so callers share no
		// formatter state.
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
