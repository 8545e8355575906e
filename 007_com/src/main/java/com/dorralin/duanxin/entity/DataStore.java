package com.dorralin.duanxin.entity;

import java.util.HashMap;

/**
 * 短信请求参数：多个收件人以逗号相连，模板变量合成 JSON 对象
 */
public class DataStore extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public void addWithComma(String key, String value) {
		Object old = get(key);
		put(key, old == null ? value : old + "," + value);
	}

	public void addWithJson(String key, String name, String value) {
		org.json.JSONObject json = containsKey(key) ? new org.json.JSONObject((String) get(key)) : new org.json.JSONObject();
		json.put(name, value);
		put(key, json.toString());
	}
}
