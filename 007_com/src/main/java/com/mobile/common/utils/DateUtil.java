/*
 * Conversions between Date and text in given formats, plus small calendar helpers based on the
 * current time. Every conversion builds its own SimpleDateFormat, and all results use the JVM's
 * default time zone and locale.
 */
package com.mobile.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 按格式把字符串转为日期，空串或格式不符时返回 null
	 */
	public static Date convertStrToDate(String str, String format) {
		// Blank input returns null without parsing; non-blank input is trimmed before parsing.
		if (str == null || str.trim().isEmpty()) {
			return null;
		}
		try {
			// This formatter keeps the default lenient mode, so out-of-range parts roll over, e.g.
			// month 13 becomes January of the next year. DateVerification rejects such input.
			return new SimpleDateFormat(format).parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 按 yyyy-MM-dd 把字符串转为日期
	 */
	public static Date convertStrToDate(String str) {
		return convertStrToDate(str, DATE_FORMAT);
	}

	/**
	 * 按格式把日期转为字符串，日期为空时返回空串
	 */
	public static String convertDateToStr(Date date, String format) {
		if (date == null) {
			return "";
		}
		// A new formatter per call avoids sharing SimpleDateFormat's mutable state between
		// threads.
		return new SimpleDateFormat(format).format(date);
	}

	public static String formatDate(Date date) {
		return convertDateToStr(date, DATE_FORMAT);
	}

	public static String formatDateTime(Date date) {
		return convertDateToStr(date, DATETIME_FORMAT);
	}

	/**
	 * 当前日期，yyyy-MM-dd
	 */
	public static String getDate() {
		return getDate(DATE_FORMAT);
	}

	/**
	 * 当前时间，按给定格式
	 */
	public static String getDate(String format) {
		return convertDateToStr(new Date(), format);
	}

	/**
	 * 日期加减月数
	 */
	public static Date addMonths(Date date, int months) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar keeps the day within the target month, so adding one month to the 31st of
		// January gives the last day of February.
		c.add(Calendar.MONTH, months);
		return c.getTime();
	}

	/**
	 * 两个 yyyy-MM-dd 日期间相差的月数（只比较年月）
	 */
	public static int getIntervalMonth(String start, String end) {
		Calendar s = Calendar.getInstance();
		// Unparseable or blank input yields null, and setTime then throws NullPointerException.
		s.setTime(convertStrToDate(start));
		Calendar e = Calendar.getInstance();
		e.setTime(convertStrToDate(end));
		// Days are ignored: from the 30th of November to the 1st of January of the next year gives
		// 1*12 + 0 - 10 = 2.
		return (e.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12 + e.get(Calendar.MONTH) - s.get(Calendar.MONTH);
	}

	/**
	 * 本月第一天，yyyy-MM-dd
	 */
	public static String getMonthFirstDay() {
		Calendar c = Calendar.getInstance();
		// Only the day changes, so the current month and year are kept and formatted in the
		// default time zone.
		c.set(Calendar.DAY_OF_MONTH, 1);
		return convertDateToStr(c.getTime(), DATE_FORMAT);
	}

	/**
	 * 当前月份（0 起，同 Calendar.MONTH）
	 */
	public static int thisMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	/**
	 * 当前是本月第几天
	 */
	public static int thisDayOfMonth() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}
}
