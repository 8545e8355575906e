/*
 * Sends a templated SMS by form POST. Callers set the recipient and project in the inherited
 * requestData and add template variables. xsend then writes the variables into requestData as JSON
 * and posts everything with appid and signature from AppConfig. The reply body is kept in
 * lastResponse and returned only when its status field is success. Each of the four ISender
 * operations calls the same post method.
 */
package com.ralronex.lib;

import com.alibaba.fastjson.JSONObject;
import com.ralronex.config.AppConfig;
import com.ralronex.lib.base.ISender;
import com.ralronex.lib.base.SenderWapper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * SUBMAIL 短信模板发送（message/xsend）：收件人、模板（project）与模板变量。
 * 接口地址取自配置 message.url。
 */
public class MESSAGEXsend extends SenderWapper {

	private static Logger log = Logger.getLogger(MESSAGEXsend.class);

	private final AppConfig config;
	/**
	 * LinkedHashMap keeps the variables in insertion order in the JSON; adding the same key again
	 * replaces the earlier value.
	 */
	private final Map<String, String> vars = new LinkedHashMap<String, String>();

	public MESSAGEXsend(AppConfig config) {
		this.config = config;
	}

	public void addTo(String to) {
		requestData.put("to", to);
	}

	public void setProject(String project) {
		requestData.put("project", project);
	}

	public void addVar(String key, String val) {
		vars.put(key, val);
	}

	/**
	 * 发送，返回接口应答；发送失败（非 success 或连不上）返回 null
	 */
	public String xsend() {
		// vars is written again on each call, so variables added between sends change the next
		// payload.
		requestData.put("vars", JSONObject.toJSONString(vars));
		boolean ok = getSender().xsend(requestData);
		// After a failed post, lastResponse may still hold that reply, but the caller gets null.
		return ok ? lastResponse : null;
	}

	/**
	 * Body of the most recent post; it is shared by every call on this instance and overwritten by
	 * each reply.
	 */
	private String lastResponse;

	@Override
	public ISender getSender() {
		return new ISender() {
			@Override
			public boolean send(Map<String, Object> param) {
				return post(param);
			}

			@Override
			public boolean xsend(Map<String, Object> param) {
				return post(param);
			}

			@Override
			public boolean subscribe(Map<String, Object> param) {
				return post(param);
			}

			@Override
			public boolean unsubscribe(Map<String, Object> param) {
				return post(param);
			}
		};
	}

	private boolean post(Map<String, Object> param) {
		// The check runs before any network access, so a missing url returns false and leaves
		// lastResponse as it was.
		if (config.getUrl() == null || config.getUrl().isEmpty()) {
			log.error("message.url is not configured");
			return false;
		}
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("appid", config.getAppId()));
		form.add(new BasicNameValuePair("signature", config.getAppKey()));
		for (Map.Entry<String, Object> e : param.entrySet()) {
			// String.valueOf turns a null value into the text "null" rather than omitting the
			// field.
			form.add(new BasicNameValuePair(e.getKey(), String.valueOf(e.getValue())));
		}
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			HttpPost post = new HttpPost(config.getUrl());
			post.setEntity(new UrlEncodedFormEntity(form, StandardCharsets.UTF_8));
			try (CloseableHttpResponse resp = client.execute(post)) {
				lastResponse = EntityUtils.toString(resp.getEntity(), StandardCharsets.UTF_8);
				// A reply that does not parse, or parses to null, throws here and falls into the
				// catch as a failure.
				return "success".equals(JSONObject.parseObject(lastResponse).getString("status"));
			}
		} catch (Exception e) {
			log.error("message/xsend failed: " + e.getMessage());
			return false;
		}
	}
}
