/*
 * Checks a value that will be spliced into SQL text against one pattern of keywords, comment
 * markers, semicolons and quotes, throwing on any match.
 */
package com.bravetor.opac.common.query;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 拼入 SQL 的内容（排序字段、检索字段名等）的检查：含 SQL 关键字、注释或语句分隔符时拒绝。
 */
public class SqlInjectionUtil {

	/**
	 * Keywords must stand as whole words, so "order" or "author" pass while "name or 1" fails. The
	 * symbols match anywhere.
	 */
	private static final Pattern FORBIDDEN = Pattern.compile(
			"(\\b(and|or|exec|execute|insert|select|delete|update|drop|alter|create|truncate|union|grant|declare|chr|char|mid|master|sleep|waitfor|xp_cmdshell)\\b)|;|--|/\\*|\\*/|'|\"",
			Pattern.CASE_INSENSITIVE);

	/**
	 * 内容可疑时抛出 IllegalArgumentException；null 或空串不检查
	 */
	public static void filterContent(String value) {
		if (value == null || value.isEmpty()) {
			return;
		}
		// Lower-casing is redundant with CASE_INSENSITIVE, but Locale.ROOT keeps it independent of
		// the server locale.
		if (FORBIDDEN.matcher(value.toLowerCase(Locale.ROOT)).find()) {
			throw new IllegalArgumentException("请注意，值可能存在SQL注入风险：" + value);
		}
	}
}
