package com.bravetor.opac.common;

import java.util.UUID;

public class UuidHolder {
	private static ThreadLocal<String> uuid = new InheritableThreadLocal<String>();
	
	public static void set(String str) {
		uuid.set(str);
	}
	
	public static String get() {
		String str = uuid.get();
		return str;
	}
	
	public static void remove() {
		uuid.remove();
	}
	
	public static String generateUuid() {
		String str = UUID.randomUUID().toString();
		return str.replaceAll("-", "");
	}
}
