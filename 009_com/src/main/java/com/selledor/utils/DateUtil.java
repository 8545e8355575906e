/*
 * Formats and parses dates with a new SimpleDateFormat on each call, so no formatter is shared
 * between threads. comparisonDateStr parses both strings through StringToDate and falls back to
 * plain string order when either cannot be parsed.
 */
package com.selledor.utils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * 日期格式化与解析。getCurrentCNTimestamp 取北京时间（Asia/Shanghai）的当前时刻。
 */
public class DateUtil {

	public static String formatDate(Date date) {
		return formatDate(date, "yyyy-MM-dd");
	}

	public static String formatDate(Date date, String format) {
		// A null date throws NullPointerException from SimpleDateFormat.format.
		return new SimpleDateFormat(format).format(date);
	}

	public static String formatDateTime(Date date) {
		return formatDate(date, "yyyy-MM-dd HH:mm:ss");
	}

	public static Timestamp getCurrentCNTimestamp() {
		// LocalDateTime carries Shanghai's wall-clock fields, and Timestamp.valueOf keeps those
		// fields, so the stored time reads as Beijing time whatever the JVM zone is.
		return Timestamp.valueOf(LocalDateTime.now(ZoneId.of("Asia/Shanghai")));
	}

	/** 按格式解析日期，无法解析时为 null */
	public static Date StringToDate(String str, String format) {
		if (str == null) return null;
		try {
			// The formatter is lenient and parses only a leading match. For example, "2024-13-01"
			// rolls over to 2025-01-01, and trailing text after a valid date is ignored.
			return new SimpleDateFormat(format).parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public static String DateToString(Date date, String format) {
		return formatDate(date, format);
	}

	/** 比较两个 yyyy-MM-dd 日期：前者早于后者为负，相同为 0，晚于为正 */
	public static int comparisonDateStr(String date1, String date2) {
		Date d1 = StringToDate(date1, "yyyy-MM-dd");
		Date d2 = StringToDate(date2, "yyyy-MM-dd");
		if (d1 == null || d2 == null) {
			// If either string fails to parse, the two are compared as text. A null date1 then
			// throws NullPointerException.
			return date1.compareTo(date2);
		}
		return d1.compareTo(d2);
	}
}
