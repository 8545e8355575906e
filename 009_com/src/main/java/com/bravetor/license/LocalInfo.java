package com.bravetor.license;

/**
 * 本机信息：授权校验用的本机 MAC，与 FindMacAddr 显示给用户的授权编号出自同一网卡、同一格式。
 */
public class LocalInfo {

	public static String getLocalMac() {
		return FindMacAddr.getMacAddress();
	}
}
