package com.ralronex.lib.base;

import java.util.Map;

/**
 * 短信发送接口：返回 SUBMAIL 的应答，失败时为 null
 */
public interface ISender {
	String xsend(Map<String, Object> param);
}
