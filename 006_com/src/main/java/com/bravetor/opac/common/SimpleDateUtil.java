/*
 * Moves a Calendar back to the start of its month or year by setting fields on the caller's
 * object; getStartYear sets January and then reuses getStartMonth.
 */
package com.bravetor.opac.common;

import java.util.Calendar;

/**
 * 年初、月初时刻（就地修改并返回所给的 Calendar）。
 */
public class SimpleDateUtil {

	/** 所在年的 1 月 1 日 0 时 */
	public static Calendar getStartYear(Calendar calendar) {
		calendar.set(Calendar.MONTH, Calendar.JANUARY);
		return getStartMonth(calendar);
	}

	/** 所在月的 1 日 0 时 */
	public static Calendar getStartMonth(Calendar calendar) {
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
}
