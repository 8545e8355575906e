/*
 * Thin static wrapper over fastjson that converts between JSON text and Java objects, plus a
 * dotted-path lookup that walks nested JSON objects to pull out one value.
 */
package com.bravetor.opac.common;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 
 * json解析类
 *
 */
public class JsonUtil {

    private JsonUtil() {
    }

    /**
     * json数据绑定，将json字符串转化为bean对象
     * 
     * @param content
     * @param clazz
     * @return
     */
    public static <T> T parseObject(String content, Class<T> clazz) {
        return JSON.parseObject(content, clazz);
    }

    /**
     * bean绑定，将bean数据转化为json格式字符串
     * 
     * @param obj
     * @return
     */
    public static String toJSONString(Object obj) {
        return JSON.toJSONString(obj);
    }

    /**
     * 简单表达式获取对应的json值
     * 
     * @param content
     * @param query
     *            limit.labels
     * @return
     */
    public static Object getJsonData(String content, String query) {
        // The query is split on dots and each segment is looked up in the current map. For
        // "limit.labels" on {"limit":{"labels":5}}, "limit" yields an inner map that becomes the
        // new scope, and "labels" then yields 5. A non-final segment that is absent or is not an
        // object gives null, and null content returns null without parsing.
        List<String> querys = Arrays.asList(query.split("\\."));
        Object found = null;
        if (content != null) {
            Map<String, Object> resmap = JsonUtil.parseObject(content, Map.class);
            for (int i = 0; i < querys.size(); i++) {
                String segment = querys.get(i);
                Object value = resmap.get(segment);
                if (i == (querys.size() - 1)) {
                    found = value;
                } else {
                    if (value instanceof Map<?, ?>) {
                        resmap = (Map<String, Object>) value;
                        found = resmap;
                    } else {
                        found = null;
                        break;
                    }
                }

            }
        }
        return found;
    }

}
