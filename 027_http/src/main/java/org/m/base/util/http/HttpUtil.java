/*
 * Sends GET and form-encoded POST requests through URLConnection and wraps each outcome in an
 * HttpData. GET and POST reject a null or malformed URL, open a connection, POST writes its body,
 * and then getConnectionHtml reads the status line and body into the result. getInputStr turns any
 * stream into text, and getXmlMap pulls flat tag/value pairs out of markup. Overloads without a
 * charset use UTF-8.
 */
package org.m.base.util.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络工具类
 */
public class HttpUtil {
	/**
	 * 获取字符串形式的输入流内容，行之间以\r\n分隔<br>
	 * @param ip 网络输入流
	 * @param charSet 编码，为null时使用默认编码
	 * @return 读取到的字符串
	 * @throws IOException
	 */
	public static String getInputStr(InputStream ip, String charSet)
			throws IOException {
		String lineStr = "";
		String totalStr = "";
		BufferedReader bur = null;
		try {
			if (charSet == null) {
				bur = new BufferedReader(new InputStreamReader(ip));
			} else {
				bur = new BufferedReader(new InputStreamReader(ip, charSet));
			}
			// The counter marks that the first line is written, so "\r\n" goes only between lines:
			// "a\nb\n" becomes "a\r\nb", the trailing newline is lost, and an empty stream gives
			// "".
			int i = 0;
			while ((lineStr = bur.readLine()) != null) {
				if (i == 0) {
					totalStr = totalStr + lineStr;
					i++;
				} else {
					totalStr = totalStr + "\r\n" + lineStr;// 不是第一行则要分行
				}
			}
			return totalStr;
		} finally {
			if (bur != null)
				bur.close();
		}
	}
	
	public static String getInputStr(InputStream ip) throws IOException{
		return getInputStr(ip, "UTF-8");
	}
	
	@Deprecated
	public static String getGETHtmlStr(String urlStr, String charSet) throws IOException {
		HttpData data = GET(urlStr, charSet);
		// Any status other than 200 gives null, not the body that was read.
		if (data.isSuccess()) {
			return data.getContent();
		}
		return null;
	}
	
	
	@Deprecated
	public static String getGETHtmlStr(String urlStr) throws IOException {
		HttpData data = HttpUtil.GET(urlStr, "UTF-8");
		if (data.isSuccess()) {
			return data.getContent();
		}
		return null;
	}

	/**
	 * POST
	 * 
	 * @param urlStr
	 * @param data
	 *            参数，格式为{@code "a=1&b=2"或a=1}
	 * @param charSet
	 * @return
	 * @throws IOException
	 */
	public static HttpData POST(String urlStr, String data, String charSet)
			throws IOException {
		HttpData result = new HttpData();
		if (urlStr == null) {
			result.setError();
			result.setContent("url is null");
			return result;
		}
		// A malformed URL only marks the result as an error. The url stays null, so the connection
		// step is skipped and the "wrong link" result is returned.
		URL url = null;
		try {
			url = new URL(urlStr);
		} catch (MalformedURLException e) {
			result.setError();
			result.setContent("wrong link");
		}
		if (url != null) {
			URLConnection connection = url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			// The data is written unchanged in charSet, so the caller must encode it as "a=1&b=2"
			// first.
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.connect();
			OutputStreamWriter out = new OutputStreamWriter(
					connection.getOutputStream(), charSet);
			out.write(data);
			out.flush();
			// The request body must be fully sent and closed before getConnectionHtml asks for the
			// response stream.
			out.close();
			getConnectionHtml(connection, charSet, result);
		}
		return result;
	}

	private static void getConnectionHtml(URLConnection connection,
			String charSet, HttpData result) throws IOException {
		// getHeaderField(0) is the status line, for example "HTTP/1.1 200 OK". A null value means
		// no status line was received.
		if (connection.getHeaderField(0) == null) {
			result.setError();
			result.setContent("open connection error："
					+ getInputStr(connection.getInputStream(), charSet));
			return;
		}
		// Only a line containing "HTTP/1.1 200" counts as success. For example, "HTTP/1.1 201
		// Created" or "HTTP/1.0 200 OK" is stored as an error, but its body is still read.
		if (connection.getHeaderField(0).indexOf("HTTP/1.1 200") == -1) {
			// 不返回200也能返回数据
			result.setError();
			result.setResponseCodeStr(connection.getHeaderField(0));
			// A 4xx/5xx body comes from the error stream, which is null when the body is empty.
			InputStream body = connection instanceof HttpURLConnection
					&& ((HttpURLConnection) connection).getResponseCode() >= 400
					? ((HttpURLConnection) connection).getErrorStream() : connection.getInputStream();
			result.setContent(body != null ? getInputStr(body, charSet) : "");
		} else {
			result.setSuccess();
			result.setResponseCodeStr(connection.getHeaderField(0));
			result.setContent(getInputStr(connection.getInputStream(), charSet));
		}
	}

	public static HttpData POST(String urlStr, String data) throws IOException {
		return HttpUtil.POST(urlStr, data, "UTF-8");
	}

	/**
	 * GET
	 * 
	 * @param urlStr
	 *            地址
	 * @param charSet
	 *            编码 "GBK","UTF-8"
	 * @return
	 * @throws IOException
	 */
	public static HttpData GET(String urlStr, String charSet) throws IOException {
		HttpData result = new HttpData();
		if (urlStr == null) {
			result.setError();
			result.setContent("url is null");
			return result;
		}
		URL url = null;
		try {
			url = new URL(urlStr);
		} catch (MalformedURLException e) {
			result.setError();
			result.setContent("wrong link");
			
		}
		if (url != null) {
			URLConnection connection = url.openConnection();
			getConnectionHtml(connection, charSet, result);
		}
		return result;
	}

	public static HttpData GET(String urlStr) throws IOException {
		return GET(urlStr, "UTF-8");
	}

	/**
	 * 非递归 根据第一个标签匹配 不能匹配例子：
	 * {@code 
	 *    <html>
	 *    	<head></head><body></body>
	 *  </html>
	 * }
	 */
	@Deprecated
	public static Map<String, String> getXmlMap(String xmlStr) {
		if (xmlStr == null)
			return null;
		Map<String, String> map = new HashMap<String, String>();
		// Group 1 is the tag name up to the first space or '>', and group 2 is the text before the
		// next '<'. Only elements with no child tags match. For example, "<a x='1'>hi</a>" maps a
		// to hi, and a repeated tag name keeps its last value.
		Pattern p = Pattern.compile("<([^/][^> ]*)[^>]*>([^<]*)</[^>]*>",
				Pattern.MULTILINE);
		Matcher m = p.matcher(xmlStr);
		while (m.find()) {
			map.put(m.group(1), m.group(2));
		}
		return map;
	}

}
