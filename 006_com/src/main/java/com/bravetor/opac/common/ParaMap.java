package com.bravetor.opac.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数表的链式构造：ParaMap.create(k, v).put(k, v).getData()。
 */
public class ParaMap {

	private final Map<String, String> data = new HashMap<String, String>();

	private ParaMap() {
	}

	public static ParaMap create(String key, String value) {
		return new ParaMap().put(key, value);
	}

	public ParaMap put(String key, String value) {
		data.put(key, value);
		return this;
	}

	public Map<String, String> getData() {
		return data;
	}
}
