package com.bravetor.license;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * 取本机网卡 MAC 地址（形如 00-1A-2B-3C-4D-5E）：按网卡名排序后第一块非回环、有硬件地址的网卡；没有时为空串。
 */
public class FindMacAddr {

	public static String getMacAddress() {
		try {
			List<NetworkInterface> list = new ArrayList<NetworkInterface>();
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en != null && en.hasMoreElements()) {
				list.add(en.nextElement());
			}
			Collections.sort(list, (a, b) -> a.getName().compareTo(b.getName()));
			for (NetworkInterface ni : list) {
				byte[] mac = ni.isLoopback() ? null : ni.getHardwareAddress();
				if (mac == null || mac.length == 0) continue;
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < mac.length; i++) {
					if (i > 0) sb.append('-');
					sb.append(String.format("%02X", mac[i] & 0xff));
				}
				return sb.toString();
			}
		} catch (Exception e) {
		}
		return "";
	}
}
