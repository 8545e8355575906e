package com.bravetor.opac.common;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CAS 单点登录：回跳地址的拼装与 ticket 校验。
 */
public class CASServiceUtil {

	private static final Logger log = LoggerFactory.getLogger(CASServiceUtil.class);

	/**
	 * 向 CAS 校验地址提交 ticket 与 service（service 已编码），返回应答原文；请求失败时为空串
	 */
	public static String getSTValidate(String validateUrl, String ticket, String service) {
		String url = validateUrl + (validateUrl.contains("?") ? "&" : "?") + "ticket="
				+ URLEncoder.encode(ticket, StandardCharsets.UTF_8) + "&service=" + service;
		try {
			return HttpUtils.doGet(url, null, null);
		} catch (IOException e) {
			log.error("CAS ticket 校验请求失败：{}", validateUrl, e);
			return "";
		}
	}

	/**
	 * 本应用的根地址：协议://主机[:端口]/上下文路径；serverName 不为空时以其代替请求中的主机[:端口]
	 */
	public static String buildServerUrl(HttpServletRequest request, String serverName) {
		StringBuilder sb = new StringBuilder();
		sb.append(request.getScheme()).append("://");
		if (serverName != null && !serverName.isEmpty()) {
			sb.append(serverName);
		} else {
			sb.append(request.getServerName());
			int port = request.getServerPort();
			boolean defaultPort = ("http".equals(request.getScheme()) && port == 80)
					|| ("https".equals(request.getScheme()) && port == 443);
			if (!defaultPort) {
				sb.append(':').append(port);
			}
		}
		sb.append(request.getContextPath());
		return sb.toString();
	}

	/**
	 * 把参数拼到地址后（CAS 回带的 ticket 不拼），值按 UTF-8 编码；数组值取每一个
	 */
	public static String appendParams(String url, Map<String, Object> params) {
		StringBuilder sb = new StringBuilder(url);
		boolean hasQuery = url.contains("?");
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if ("ticket".equals(e.getKey())) {
				continue;
			}
			Object value = e.getValue();
			Object[] values = value instanceof Object[] ? (Object[]) value : new Object[] { value };
			for (Object v : values) {
				sb.append(hasQuery ? '&' : '?').append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
						.append(URLEncoder.encode(v == null ? "" : String.valueOf(v), StandardCharsets.UTF_8));
				hasQuery = true;
			}
		}
		return sb.toString();
	}
}
