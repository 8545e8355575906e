/*
 * Sends a JSON body by HTTP POST to the XIAOXINTONG_URL server setting plus "/" and an action
 * name, and returns the reply parsed as JSON. The three public handlers differ only in the action
 * they pass. The private post reads the setting on every call and hands it to the static post,
 * which opens and closes its own client for each request. A missing setting or any failure yields
 * a JSON object with errorCode -1 instead of an exception.
 */
package com._3e.http.auth.controller;

import com.mobile.common.utils.ServerConfig;

import java.nio.charset.StandardCharsets;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.springframework.stereotype.Component;

/**
 * 校信通接口：学生/教师账号校验与校信通消息推送。
 * 地址取自服务器配置 XIAOXINTONG_URL，应答为含 errorCode/errorText 的 JSON。
 */
@Component
public class XiaoXinTongTool {

	private static Logger log = Logger.getLogger(XiaoXinTongTool.class);

	public JSONObject studentHandler(JSONObject jsonObject) {
		return post("student", jsonObject);
	}

	public JSONObject teacherHandler(JSONObject jsonObject) {
		return post("teacher", jsonObject);
	}

	public JSONObject sendMessageHandler(JSONObject jsonObject) {
		return post("sendMessage", jsonObject);
	}

	static JSONObject post(String baseUrl, String action, JSONObject body, Logger log) {
		JSONObject res;
		// A null or empty base URL returns the error object before any network call.
		if (baseUrl == null || baseUrl.isEmpty()) {
			res = new JSONObject();
			res.put("errorCode", -1);
			res.put("errorText", "接口地址未配置");
			return res;
		}
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			// Base "B" and action "teacher" give "B/teacher".
			HttpPost post = new HttpPost(baseUrl + "/" + action);
			post.setEntity(new StringEntity(body.toString(), ContentType.APPLICATION_JSON));
			try (CloseableHttpResponse resp = client.execute(post)) {
				// The body is parsed whatever the HTTP status, and a non-JSON reply throws and
				// ends in the catch below.
				return new JSONObject(EntityUtils.toString(resp.getEntity(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			log.error(action + " failed: " + e.getMessage());
			res = new JSONObject();
			res.put("errorCode", -1);
			res.put("errorText", "接口调用失败");
			return res;
		}
	}

	private JSONObject post(String action, JSONObject body) {
		return post(ServerConfig.getValue("XIAOXINTONG_URL"), action, body, log);
	}
}
