/*
 * Gives the current time, and formats or parses dates in the yyyy-MM-dd HH:mm:ss and yyyy-MM-dd
 * patterns; a null date formats as empty text.
 */
package com._3e.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeTool {

	/**
	 * 当前时间
	 */
	public static Date nowDateTime() {
		return new Date();
	}

	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	public static String getFormatStringByDate(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * yyyy-MM-dd
	 */
	public static String getFormatStringByDate_1(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm:ss，不符时按 yyyy-MM-dd，都不符返回 null
	 */
	public static Date getDateByFormatStr(String str) {
		if (str == null || str.trim().isEmpty()) {
			return null;
		}
		try {
			// The full pattern is tried first, so text holding only a day fails here and is parsed
			// again as that day's midnight; text that follows a match is ignored, not rejected.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str.trim());
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd").parse(str.trim());
			} catch (ParseException e1) {
				return null;
			}
		}
	}
}
