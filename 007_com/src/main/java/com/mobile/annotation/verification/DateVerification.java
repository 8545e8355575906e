/*
 * Checks that a field value is a strict yyyy-MM-dd date and, when the annotation names another
 * field, orders it against that field's date. Each date that parses is recorded in a per-thread
 * map keyed by field name, and later fields compare against that map. The other field must
 * therefore be validated earlier on the same thread, or its entry is missing and the comparison is
 * skipped.
 */
package com.mobile.annotation.verification;

import com.mobile.adapter.ThreadLocalRequest;
import com.mobile.annotation.Date;
import com.mobile.exception.SysException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 日期验证：yyyy-MM-dd 格式；lessthan/greaterthan 与本次请求中先校验的日期字段比较
 */
public class DateVerification implements VerificationFieldIF {

	@Override
	public void verification(Object value, Field field, Annotation anotation) throws SysException {
		Date date = (Date) anotation;
		// The message prefix is the annotation's name when set, otherwise the Java field name, so
		// errors read as "<label><msg>".
		String name = date.name().isEmpty() ? field.getName() : date.name();
		// 空值不校验
		if (value == null || "".equals(value)) {
			return;
		}
		String dateText = String.valueOf(value);
		java.util.Date d = parse(dateText);
		if (d == null) {
			throw new SysException(name + date.msg());
		}
		// The map lives in a ThreadLocal and is created lazily on first use. It collects the dates
		// of all fields validated so far on this thread.
		Map<String, String[]> compare = ThreadLocalRequest.getDateCompare().get();
		if (compare == null) {
			compare = new HashMap<String, String[]>();
			ThreadLocalRequest.getDateCompare().set(compare);
		}
		// Each entry holds the raw text, which is re-parsed for comparison, and the display label
		// used in the error. A second field with the same name replaces the earlier entry.
		compare.put(field.getName(), new String[] { dateText, name });
		String[] other = date.greaterthan().isEmpty() ? null : compare.get(date.greaterthan());
		// Example: startDate was stored as "2024-03-10" and this field has greaterthan="startDate"
		// with value "2024-03-01". d.before(...) is true, so this throws "<name> 不能早于 <startDate
		// label>". Equal dates pass both checks.
		if (other != null && d.before(parse(other[0]))) {
			throw new SysException(name + " 不能早于 " + other[1]);
		}
		other = date.lessthan().isEmpty() ? null : compare.get(date.lessthan());
		if (other != null && d.after(parse(other[0]))) {
			throw new SysException(name + " 不能晚于 " + other[1]);
		}
	}

	private static java.util.Date parse(String s) {
		// A new formatter is built on each call because SimpleDateFormat holds mutable state and
		// cannot be shared across threads.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		// Non-lenient parsing rejects out-of-range parts such as month 13 instead of rolling them
		// into the next year.
		f.setLenient(false);
		try {
			return f.parse(s);
		} catch (ParseException e) {
			return null;
		}
	}
}
