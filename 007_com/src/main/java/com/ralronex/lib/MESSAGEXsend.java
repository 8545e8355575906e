package com.ralronex.lib;

import com.ralronex.config.AppConfig;
import com.ralronex.lib.base.ISender;
import com.ralronex.lib.base.SenderWapper;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * SUBMAIL 模板短信（message/xsend）：收件人、模板(project)与模板变量
 */
public class MESSAGEXsend extends SenderWapper {

	private static Logger log = Logger.getLogger(MESSAGEXsend.class);

	protected AppConfig config;

	public MESSAGEXsend(AppConfig config) {
		this.config = config;
	}

	public void addTo(String to) {
		requestData.addWithComma("to", to);
	}

	public void setProject(String project) {
		requestData.put("project", project);
	}

	public void addVar(String key, String val) {
		requestData.addWithJson("vars", key, val);
	}

	@Override
	public ISender getSender() {
		return param -> post(config, "/message/xsend.json", param);
	}

	public String xsend() {
		return getSender().xsend(requestData);
	}

	/** 按签名方式签名后提交，应答 status 为 success 时返回应答，否则返回 null */
	public static String post(AppConfig config, String api, Map<String, Object> param) {
		try {
			Map<String, Object> data = new TreeMap<String, Object>(param);
			data.put("appid", config.getAppId());
			String signType = config.getSignType() == null ? "normal" : config.getSignType();
			if ("normal".equals(signType)) {
				data.put("signature", config.getAppKey());
			} else {
				data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
				data.put("sign_type", signType);
				StringBuilder signStr = new StringBuilder();
				for (Map.Entry<String, Object> e : data.entrySet()) {
					signStr.append(signStr.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
				}
				String plain = config.getAppId() + config.getAppKey() + signStr + config.getAppId() + config.getAppKey();
				StringBuilder hex = new StringBuilder();
				for (byte b : MessageDigest.getInstance("sha1".equals(signType) ? "SHA-1" : "MD5")
						.digest(plain.getBytes(StandardCharsets.UTF_8))) {
					hex.append(String.format("%02x", b));
				}
				data.put("signature", hex.toString());
			}
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> e : data.entrySet()) {
				form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
			}
			HttpRequest req = HttpRequest.newBuilder(URI.create(config.getServer() + api))
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
			String body = HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString()).body();
			if ("success".equals(new org.json.JSONObject(body).optString("status"))) {
				return body;
			}
			log.error("短信发送失败:" + body);
		} catch (Exception e) {
			log.error("短信发送失败", e);
		}
		return null;
	}
}
