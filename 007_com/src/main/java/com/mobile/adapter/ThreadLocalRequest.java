/*
 * Holds per-thread state for the request being handled: parsed RequestInfo, the request data
 * string, the user, a map of string arrays and a request id. The adapters fill and read the first
 * two, and clear removes all five.
 */
package com.mobile.adapter;

import com._3e.resolver._3EReqUserInfo;
import com.mobile.http.access.dto.RequestInfo;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * App请求线程缓存
 * 
 */
public class ThreadLocalRequest {
	protected static Logger logger = LoggerFactory.getLogger(ThreadLocalRequest.class);

	private static final ThreadLocal<RequestInfo> currrentRequestInfo = new ThreadLocal<RequestInfo>();

	private static final ThreadLocal<String> currrentDataStr = new ThreadLocal<String>();

	private static final ThreadLocal<_3EReqUserInfo> currrentUser = new ThreadLocal<_3EReqUserInfo>();

	private static final ThreadLocal<Map<String, String[]>> dateCompare = new ThreadLocal<Map<String, String[]>>();

	private static final ThreadLocal<String> currrentRequuid = new ThreadLocal<String>();

	/**
	 * Each getter hands out the ThreadLocal itself, so callers call get, set or remove on it
	 * directly.
	 */
	public static ThreadLocal<RequestInfo> getCurrrentrequestinfo() {
		return currrentRequestInfo;
	}

	public static ThreadLocal<String> getCurrrentdatastr() {
		return currrentDataStr;
	}

	public static ThreadLocal<_3EReqUserInfo> getCurrrentUser() {
		return currrentUser;
	}

	public static ThreadLocal<Map<String, String[]>> getDateCompare() {
		return dateCompare;
	}

	public static ThreadLocal<String> getCurrrentRequuid() {
		return currrentRequuid;
	}

	/**
	 * On a reused pool thread, any value not removed here would be seen by the next request on
	 * that thread; the debug lines read values before they are removed.
	 */
	public static void clear() {
		logger.debug("当前线程：" + Thread.currentThread().getId() + ",线程中请求对象：" + currrentRequestInfo.get());
		logger.debug("当前线程：" + Thread.currentThread().getId() + ",线程中请求数据：" + currrentDataStr.get());
		currrentRequestInfo.remove();// 移除当前线程绑定的线程局部变量
		currrentDataStr.remove();
		currrentUser.remove();
		dateCompare.remove();
		currrentRequuid.remove();
	}

}
