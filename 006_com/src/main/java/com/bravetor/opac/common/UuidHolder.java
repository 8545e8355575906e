/*
 * Keeps a per-thread string, inherited by child threads started after it is set, and generates
 * 32-character hex UUIDs with no hyphens.
 */
package com.bravetor.opac.common;

import java.util.UUID;

public class UuidHolder {
	private static ThreadLocal<String> uuid = new InheritableThreadLocal<String>();
	
	public static void set(String str) {
		uuid.set(str);
	}
	
	public static String get() {
		return uuid.get();
	}
	
	public static void remove() {
		uuid.remove();
	}
	
	public static String generateUuid() {
		String randomUuid = UUID.randomUUID().toString();
		return randomUuid.replaceAll("-", "");
	}
}
