/*
 * Posts a JSON body through HttpURLConnection and returns the response text only when the status
 * is 200. Any other status or I/O failure yields null, and the connection is disconnected in the
 * finally block on every path.
 */
package org.m.base.util.http;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * https(及 http) 请求工具类
 */
public class HttpsUtil {

	/**
	 * 以 POST 方式发送 JSON 数据
	 * 
	 * @param urlStr 地址, https:// 或 http://
	 * @param json 请求体(JSON)
	 * @return 返回 200 时的响应内容, 其他状态或连接出错时为 null
	 */
	public static String SendHttpsPOST(String urlStr, String json) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urlStr).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			// Connecting and reading each wait at most 30000 ms, so a stalled server ends in an
			// IOException and a null result after about 30 seconds.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
			out.write(json);
			out.flush();
			out.close();
			// For example, a 404 returns null here without reading any error body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return HttpUtil.getInputStr(connection.getInputStream(), "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
