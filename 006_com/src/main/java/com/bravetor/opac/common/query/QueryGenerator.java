/*
 * Turns a search bean plus raw request parameters into a MyBatis-Plus QueryWrapper.
 * initQueryWrapper walks the bean and each superclass field by field. For every field it resolves
 * a column, adds any _begin/_end range from the parameter map, then adds a condition built from
 * the field's own value. getValuePairs reads the finished wrapper back, recovering the bound
 * values in placeholder order for callers that run its SQL by hand.
 */
package com.bravetor.opac.common.query;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

/**
 * 由查询对象生成 MyBatis-Plus 查询条件。
 * <ul>
 * <li>查询对象中每个非空字段成为一个条件；列名取 @TableField 的值，没有时把驼峰名转为下划线名；
 * @TableField(exist = false) 的字段和分页字段（current、size、page、limit、pageNo、pageSize）不参与。</li>
 * <li>字符串值以 * 开头或结尾时为模糊匹配（*abc* 包含、abc* 前缀、*abc 后缀），否则为相等。</li>
 * <li>请求参数 字段名_begin / 字段名_end 给出范围（大于等于 / 小于等于），日期字段按 yyyy-MM-dd 或
 * yyyy-MM-dd HH:mm:ss 解析。</li>
 * </ul>
 */
public class QueryGenerator {

	private static final String BEGIN = "_begin";

	private static final String END = "_end";

	/**
	 * Paging fields are skipped by field name only, whatever their column mapping.
	 */
	private static final Set<String> PAGING_FIELDS = new HashSet<String>(
			Arrays.asList("current", "size", "page", "limit", "pageNo", "pageSize"));

	/**
	 * Captures the key after "paramNameValuePairs." inside each #{...} placeholder of the
	 * generated SQL segment.
	 */
	private static final Pattern PARAM = Pattern.compile("#\\{[^}]*?paramNameValuePairs\\.([A-Za-z0-9_]+)[^}]*\\}");

	public static <T> QueryWrapper<T> initQueryWrapper(Object searchObj, Map<String, String[]> parameterMap) {
		QueryWrapper<T> queryWrapper = new QueryWrapper<T>();
		for (Class<?> c = searchObj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || PAGING_FIELDS.contains(field.getName())) {
					continue;
				}
				TableField tableField = field.getAnnotation(TableField.class);
				if (tableField != null && !tableField.exist()) {
					continue;
				}
				// A blank @TableField value falls back to the derived name, so @TableField(exist =
				// true) alone behaves like no annotation.
				String column = (tableField != null && StringUtils.isNotBlank(tableField.value())) ? tableField.value()
						: camelToUnderline(field.getName());
				// Ranges are looked up by the Java field name, not the column, and are added even
				// when the field value is null. A field with both a value and a range gets all
				// three conditions.
				addRange(queryWrapper, column, field, parameterMap);
				field.setAccessible(true);
				Object value;
				try {
					value = field.get(searchObj);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				addCondition(queryWrapper, column, value);
			}
		}
		return queryWrapper;
	}

	/**
	 * 条件中各占位符所绑定的值，顺序与 getTargetSql() 中的 ? 一致
	 */
	public static List<Object> getValuePairs(QueryWrapper<?> queryWrapper) {
		List<Object> values = new ArrayList<Object>();
		Map<String, Object> pairs = queryWrapper.getParamNameValuePairs();
		Matcher m = PARAM.matcher(queryWrapper.getSqlSegment());
		// Values are collected in the order their placeholders appear in the segment, matching the
		// ? order. A name missing from the map adds null.
		while (m.find()) {
			values.add(pairs.get(m.group(1)));
		}
		return values;
	}

	private static void addCondition(QueryWrapper<?> queryWrapper, String column, Object value) {
		if (value == null) {
			return;
		}
		if (value instanceof String) {
			String s = ((String) value).trim();
			if (s.isEmpty()) {
				return;
			}
			boolean left = s.startsWith("*");
			// The length check stops a lone "*" from counting as both ends. It is treated as
			// leading only, so v is "" and likeLeft receives an empty string.
			boolean right = s.endsWith("*") && s.length() > 1;
			// Examples: "*abc*" gives like abc, "abc*" gives likeRight abc (prefix), and "*abc"
			// gives likeLeft abc (suffix).
			String v = s.substring(left ? 1 : 0, right ? s.length() - 1 : s.length());
			if (left && right) {
				queryWrapper.like(column, v);
			} else if (left) {
				queryWrapper.likeLeft(column, v);
			} else if (right) {
				queryWrapper.likeRight(column, v);
			} else {
				queryWrapper.eq(column, v);
			}
		} else if (value instanceof Collection) {
			// An empty collection adds nothing rather than an IN () condition.
			if (!((Collection<?>) value).isEmpty()) {
				queryWrapper.in(column, (Collection<?>) value);
			}
		} else {
			// Every other non-null type, including numbers, dates and booleans, becomes an
			// equality.
			queryWrapper.eq(column, value);
		}
	}

	private static void addRange(QueryWrapper<?> queryWrapper, String column, Field field, Map<String, String[]> parameterMap) {
		if (parameterMap == null) {
			return;
		}
		Object begin = rangeValue(field, parameterMap.get(field.getName() + BEGIN));
		if (begin != null) {
			queryWrapper.ge(column, begin);
		}
		Object end = rangeValue(field, parameterMap.get(field.getName() + END));
		if (end != null) {
			queryWrapper.le(column, end);
		}
	}

	private static Object rangeValue(Field field, String[] values) {
		// Only the first value of a repeated parameter is used; a blank value means no bound.
		if (values == null || values.length == 0 || StringUtils.isBlank(values[0])) {
			return null;
		}
		String v = values[0].trim();
		Class<?> type = field.getType();
		try {
			if (Date.class.isAssignableFrom(type)) {
				// The full date-time pattern is tried first, then the date-only one.
				return DateUtils.parseDate(v, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
			} else if (type == Integer.class || type == int.class) {
				return Integer.valueOf(v);
			} else if (type == Long.class || type == long.class) {
				return Long.valueOf(v);
			} else if (type == Double.class || type == double.class) {
				return Double.valueOf(v);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("查询范围的值无法识别：" + field.getName() + "=" + v, e);
		}
		// Field types not listed above, such as String, compare against the trimmed raw text.
		return v;
	}

	/**
	 * Each uppercase letter becomes "_" plus its lowercase: "rdName" gives "rd_name", and a
	 * leading capital gives a leading underscore ("Name" gives "_name").
	 */
	private static String camelToUnderline(String name) {
		StringBuilder sb = new StringBuilder();
		for (char ch : name.toCharArray()) {
			if (Character.isUpperCase(ch)) {
				sb.append('_').append(Character.toLowerCase(ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}
}
