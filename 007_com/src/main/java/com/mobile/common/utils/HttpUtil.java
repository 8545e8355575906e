/*
 * Posts a JSON body to a URL, using a new default Apache HttpClient for each call, and parses the
 * reply body into a json-lib JSONObject; any exception is logged and turned into a null result.
 */
package com.mobile.common.utils;

import java.nio.charset.StandardCharsets;

import net.sf.json.JSONObject;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * HTTP 工具
 */
public class HttpUtil {

	private static Logger log = Logger.getLogger(HttpUtil.class);

	/**
	 * 以 JSON 报文 POST，返回应答 JSON；请求失败或应答不是 JSON 时返回 null
	 */
	public static JSONObject doPostParameterIsJson(String url, JSONObject json) {
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new StringEntity(json.toString(), ContentType.APPLICATION_JSON));
			// The HTTP status is not checked, so any reply body that parses as JSON is returned,
			// error replies included.
			try (CloseableHttpResponse resp = client.execute(post)) {
				String body = EntityUtils.toString(resp.getEntity(), StandardCharsets.UTF_8);
				return JSONObject.fromObject(body);
			}
		} catch (Exception e) {
			log.error("POST " + url + " failed: " + e.getMessage());
			return null;
		}
	}
}
