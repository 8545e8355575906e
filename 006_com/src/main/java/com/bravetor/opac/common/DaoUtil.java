package com.bravetor.opac.common;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DAO 公用方法：查询条件 Map 转 where 子句，金额加减，数值转换。
 */
public class DaoUtil {

	/** 条件键：类型_操作_列名，如 date_bt_l.regtime、str_like_title、int_ge_loancount */
	private static final Pattern TYPED_KEY = Pattern.compile("^(date|str|int|num)_(bt|eq|ne|ge|gt|le|lt|like|in)_(.+)$");

	private static final Pattern COLUMN = Pattern.compile("^[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)?$");

	/**
	 * 把条件 Map 转为 where 子句与参数值，分别放回 Map 的 where_sql（以 "where 1 = 1" 开头，
	 * 每个条件以 " and " 接上）与 value_list 中；返回同一个 Map。
	 * <ul>
	 * <li>cache_key、where_sql、value_list：不是条件，跳过；</li>
	 * <li>static_sql_*：值为现成的 SQL 片段，原样接上；</li>
	 * <li>类型_操作_列名：bt 取两个值（数组或集合）为闭区间，in 取多个值，like 为包含，其余为比较；</li>
	 * <li>其他键：列名 = 值。</li>
	 * </ul>
	 * 值为 null 的条件跳过。
	 */
	public static Map<String, Object> mapResolveToWhere(Map<String, Object> whereMap) {
		StringBuilder where = new StringBuilder("where 1 = 1");
		List<Object> values = new ArrayList<Object>();
		for (Map.Entry<String, Object> e : whereMap.entrySet()) {
			String key = e.getKey();
			Object value = e.getValue();
			if (value == null || "cache_key".equals(key) || "where_sql".equals(key) || "value_list".equals(key)) {
				continue;
			}
			if (key.startsWith("static_sql")) {
				where.append(' ').append(value);
				continue;
			}
			Matcher m = TYPED_KEY.matcher(key);
			String op = m.matches() ? m.group(2) : "eq";
			String column = m.matches() ? m.group(3) : key;
			if (!COLUMN.matcher(column).matches()) {
				throw new IllegalArgumentException("bad column name: " + column);
			}
			List<Object> list = toList(value);
			switch (op) {
			case "bt":
				if (list.size() != 2) {
					throw new IllegalArgumentException(key + " needs two values");
				}
				where.append(" and ").append(column).append(" between ? and ?");
				values.addAll(list);
				break;
			case "in":
				if (list.isEmpty()) {
					where.append(" and 1 = 0");
					break;
				}
				where.append(" and ").append(column).append(" in (");
				for (int i = 0; i < list.size(); i++) {
					where.append(i == 0 ? "?" : ",?");
				}
				where.append(')');
				values.addAll(list);
				break;
			case "like":
				where.append(" and ").append(column).append(" like ?");
				values.add("%" + value + "%");
				break;
			default:
				where.append(" and ").append(column).append(operator(op)).append('?');
				values.add(value);
			}
		}
		whereMap.put("where_sql", where.toString());
		whereMap.put("value_list", values);
		return whereMap;
	}

	private static String operator(String op) {
		switch (op) {
		case "ne":
			return " <> ";
		case "ge":
			return " >= ";
		case "gt":
			return " > ";
		case "le":
			return " <= ";
		case "lt":
			return " < ";
		default:
			return " = ";
		}
	}

	private static List<Object> toList(Object value) {
		List<Object> list = new ArrayList<Object>();
		if (value instanceof Object[]) {
			for (Object o : (Object[]) value) {
				list.add(o);
			}
		} else if (value instanceof Collection) {
			list.addAll((Collection<?>) value);
		} else {
			list.add(value);
		}
		return list;
	}

	/** 两数精确相加（null 作 0） */
	public static double doubleSum(Double a, Double b) {
		return decimal(a).add(decimal(b)).doubleValue();
	}

	/** 两数精确相减（null 作 0） */
	public static double doubleSub(Double a, Double b) {
		return decimal(a).subtract(decimal(b)).doubleValue();
	}

	private static BigDecimal decimal(Double d) {
		return d == null ? BigDecimal.ZERO : new BigDecimal(Double.toString(d));
	}

	/** 数据库取出的数值（BigDecimal 等）转为 Integer，null 仍为 null */
	public static Integer transBigDecimal2Integer(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return new BigDecimal(value.toString().trim()).intValue();
	}
}
