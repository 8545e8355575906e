/*
 * Parameter map whose iteration runs in ascending key order, as TreeMap keeps it.
 */
package com.dorralin.duanxin.entity;

import java.util.TreeMap;

/**
 * 短信请求参数表（按参数名排序）
 */
public class DataStore extends TreeMap<String, Object> {

	private static final long serialVersionUID = 1L;
}
