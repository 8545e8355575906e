package com._3e.http.assess.service;

import org.json.JSONObject;

/**
 * Same method signature as AICorrectionMessageClient, yet neither interface extends the other.
 */
public interface MessageClient {
	/**
	 * 发送消息
	 * @param jsonObject  json消息
	 * @return 发送成功返回true
	 */
	public boolean sendMessage(JSONObject jsonObject) throws Exception;
}
