package com.bravetor.opac.common;

/**
 * 当前线程是否不写流通日志的标记（批量操作时置为 true，结束后清除）。
 */
public class NoAddLogHolder {

	private static final ThreadLocal<Boolean> HOLDER = new ThreadLocal<Boolean>();

	public static Boolean get() {
		return HOLDER.get();
	}

	public static void set(Boolean value) {
		HOLDER.set(value);
	}

	public static void remove() {
		HOLDER.remove();
	}
}
