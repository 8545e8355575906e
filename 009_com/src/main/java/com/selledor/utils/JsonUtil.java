package com.selledor.utils;

import net.sf.json.JSONObject;

/**
 * JSON 与 Java 对象的转换（json-lib）。
 */
public class JsonUtil {

	/** 把 JSON 对象串转成 clazz 的实例，属性按名称对应 */
	public static Object jsonTObean(String json, Class clazz) {
		return JSONObject.toBean(JSONObject.fromObject(json), clazz);
	}
}
