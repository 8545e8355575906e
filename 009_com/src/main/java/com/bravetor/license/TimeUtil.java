package com.bravetor.license;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 日期工具：date2Str/str2Date/addDay 的结果都是 yyyy-MM-dd；解析失败时返回 null。
 */
public class TimeUtil {
	private static final String DAY = "yyyy-MM-dd";

	public static Date getDate(String s, String format) {
		if (s == null) return null;
		try {
			return new SimpleDateFormat(format).parse(s.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** 去掉时分秒 */
	public static Date trimDate(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** yyyyMMdd 的日期加 days 天，返回 yyyy-MM-dd */
	public static String addDay(String yyyyMMdd, int days) {
		Date d = getDate(yyyyMMdd, "yyyyMMdd");
		if (d == null) return "";
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DATE, days);
		return date2Str(c.getTime());
	}

	public static Date str2Date(String s) {
		return getDate(s, DAY);
	}

	public static String date2Str(Date d) {
		return new SimpleDateFormat(DAY).format(d);
	}

	public static XMLGregorianCalendar getXMLGregorianCalendar() {
		try {
			GregorianCalendar c = new GregorianCalendar();
			c.setTime(new Date());
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(c);
		} catch (Exception e) {
			return null;
		}
	}
}
