/*
 * Reads ResultSet columns by label with fallbacks: 0 or 0.0 for numbers and "" for text when the
 * column is NULL or the read throws. Also parses dates with a lenient-by-default SimpleDateFormat
 * and returns null when parsing fails.
 */
package com.selledor.utils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 结果集取值（取不到时为 0 / 空串）和日期解析；流通规则与馆际互借的各类共用。
 */
public class getUtil {
	public getUtil() {
	}

	public static int getInt(ResultSet res, String fldid) {
		int ret = 0;
		try {
			ret = res.getInt(fldid);
		} catch (SQLException e) { }
		return ret;
	}

	public static double getDouble(ResultSet res, String fldid) {
		double ret = 0.0;
		try {
			ret = res.getDouble(fldid);
		} catch (SQLException e) { }
		return ret;
	}

	public static String getString(ResultSet res, String fldid) {
		String ret = "";
		try {
			ret = res.getString(fldid);
		} catch (SQLException e) { }
		// A NULL column and a failed read both become "", so callers can trim the result without a
		// null check.
		if(ret == null) ret = "";
		return ret;
	}

	/** 按格式解析日期，无法解析时为 null */
	public static Date parseDate(String value, String format) {
		try {
			return new SimpleDateFormat(format).parse(value);
		} catch (ParseException e) {
			return null;
		}
	}

}
