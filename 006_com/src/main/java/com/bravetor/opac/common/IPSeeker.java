package com.bravetor.opac.common;

import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IP 归属地查询，数据为纯真 IP 库（类路径上的 qqwry.dat）。没有该文件时查不到任何地址。
 */
public class IPSeeker {

	private static final Logger log = LoggerFactory.getLogger(IPSeeker.class);

	private static final Charset GBK = Charset.forName("GBK");

	private static final IPSeeker INSTANCE = new IPSeeker("qqwry.dat");

	private final byte[] data;

	private final long firstIndex;

	private final long lastIndex;

	IPSeeker(String resource) {
		byte[] bytes = null;
		try (InputStream in = IPSeeker.class.getClassLoader().getResourceAsStream(resource)) {
			if (in != null) {
				bytes = IOUtils.toByteArray(in);
			} else {
				log.warn("IP 库 {} 不在类路径上，IP 归属地将查不到", resource);
			}
		} catch (Exception e) {
			log.error("读取 IP 库失败", e);
		}
		data = bytes;
		firstIndex = data == null ? 0 : readInt(0, 4);
		lastIndex = data == null ? 0 : readInt(4, 4);
	}

	public static IPSeeker getInstance() {
		return INSTANCE;
	}

	/**
	 * 国家（地区）与地点，以空格分隔；IP 不合法或库中没有时为 null
	 */
	public String getAddress(String ip) {
		if (data == null || !ClientVisitUtils.isCorrectIp(ip)) {
			return null;
		}
		long target = 0;
		for (String part : ip.trim().split("\\.")) {
			target = (target << 8) | Integer.parseInt(part);
		}
		long lo = 0, hi = (lastIndex - firstIndex) / 7;
		while (lo < hi) {
			long mid = (lo + hi + 1) / 2;
			if (readInt((int) (firstIndex + mid * 7), 4) <= target) {
				lo = mid;
			} else {
				hi = mid - 1;
			}
		}
		int index = (int) (firstIndex + lo * 7);
		if (readInt(index, 4) > target) {
			return null;
		}
		int record = (int) readInt(index + 4, 3);
		if (readInt(record, 4) < target) {
			return null;
		}
		return readRecord(record + 4).trim();
	}

	private String readRecord(int offset) {
		String country;
		int areaOffset;
		byte mode = data[offset];
		if (mode == 0x01) {
			int redirect = (int) readInt(offset + 1, 3);
			if (data[redirect] == 0x02) {
				country = readString((int) readInt(redirect + 1, 3));
				areaOffset = redirect + 4;
			} else {
				country = readString(redirect);
				areaOffset = redirect + stringLength(redirect) + 1;
			}
		} else if (mode == 0x02) {
			country = readString((int) readInt(offset + 1, 3));
			areaOffset = offset + 4;
		} else {
			country = readString(offset);
			areaOffset = offset + stringLength(offset) + 1;
		}
		return country + " " + readArea(areaOffset);
	}

	private String readArea(int offset) {
		byte mode = data[offset];
		if (mode == 0x01 || mode == 0x02) {
			int redirect = (int) readInt(offset + 1, 3);
			return redirect == 0 ? "" : readString(redirect);
		}
		return readString(offset);
	}

	private int stringLength(int offset) {
		int end = offset;
		while (data[end] != 0) {
			end++;
		}
		return end - offset;
	}

	private String readString(int offset) {
		return new String(data, offset, stringLength(offset), GBK);
	}

	private long readInt(int offset, int length) {
		long value = 0;
		for (int i = length - 1; i >= 0; i--) {
			value = (value << 8) | (data[offset + i] & 0xFF);
		}
		return value;
	}
}
