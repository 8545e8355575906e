package com.bravetor.opac.common;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 由对象生成 insert / update 语句：对象的每个非空字段为一列（驼峰名转为下划线名），
 * 值写成 SQL 字面量（字符串中的单引号加倍，日期用 to_date）。
 */
public class JavaSql {

	public static String insert(String table, Object obj) {
		List<String> columns = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		for (Field field : fields(obj)) {
			Object value = value(field, obj);
			if (value != null) {
				columns.add(column(field.getName()));
				values.add(literal(value));
			}
		}
		return "insert into " + table + " (" + String.join(",", columns) + ") values (" + String.join(",", values) + ")";
	}

	/**
	 * 更新对象的非空字段（主键列除外），条件为 主键列 = 主键值
	 */
	public static String update(String table, Object obj, String keyColumn, Object keyValue) {
		List<String> sets = new ArrayList<String>();
		for (Field field : fields(obj)) {
			String column = column(field.getName());
			Object value = value(field, obj);
			if (value != null && !column.equalsIgnoreCase(keyColumn)) {
				sets.add(column + "=" + literal(value));
			}
		}
		return "update " + table + " set " + String.join(",", sets) + " where " + keyColumn + "=" + literal(keyValue);
	}

	private static List<Field> fields(Object obj) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
					list.add(f);
				}
			}
		}
		return list;
	}

	private static Object value(Field field, Object obj) {
		try {
			field.setAccessible(true);
			return field.get(obj);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String column(String name) {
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

	private static String literal(Object value) {
		if (value == null) {
			return "null";
		}
		if (value instanceof Number) {
			return value.toString();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		}
		if (value instanceof Date) {
			return "to_date('" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value) + "','yyyy-mm-dd hh24:mi:ss')";
		}
		return "'" + value.toString().replace("'", "''") + "'";
	}
}
