/*
 * Posts forms to a gateway whose base address is read from a system option when an instance is
 * created. Each public method fills a form map, turning a null callback or attachment into an
 * empty string, and post sends it and wraps the reply text as an ApiResponse.
 */
package com.bravetor.opac.common;

import com.bravetor.opac.service.SystemOptionService;
import com.iflytek.fsp.shield.java.sdk.model.ApiResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 安徽政务服务统一申报平台的受理、办结接口：报文以表单 POST 到网关（系统参数 ahShieldGatewayUrl）
 * 下的 /accept、/transact，应答包装为网关 SDK 的 ApiResponse。
 */
public class ShieldSyncApp {

	private final String gatewayUrl;

	public ShieldSyncApp() {
		// A trailing slash is removed so that gatewayUrl + "/accept" has a single slash; an unset
		// option leaves the base empty.
		gatewayUrl = StringUtils.removeEnd(StringUtils.trimToEmpty(
				WebApplicationManager.getBean(SystemOptionService.class).getOptionValue("ahShieldGatewayUrl")), "/");
	}

	/**
	 * 受理（正式环境）
	 *
	 * @param callbackUrl 回调地址，可为 null
	 */
	public ApiResponse 受理_正式(String acceptInfoXml, String callbackUrl) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		form.put("acceptInfoXml", acceptInfoXml);
		form.put("callbackUrl", StringUtils.trimToEmpty(callbackUrl));
		return post("/accept", form);
	}

	/**
	 * 办结（正式环境）
	 *
	 * @param callbackUrl 回调地址，可为 null
	 * @param attachment 附件报文，可为 null
	 */
	public ApiResponse 办结_正式(String transactXml, String callbackUrl, String attachment) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		form.put("transactXml", transactXml);
		form.put("callbackUrl", StringUtils.trimToEmpty(callbackUrl));
		form.put("attachment", StringUtils.trimToEmpty(attachment));
		return post("/transact", form);
	}

	private ApiResponse post(String path, Map<String, String> form) throws IOException {
		byte[] body = HttpUtils.doPost(gatewayUrl + path, null, null, form).getBytes(java.nio.charset.StandardCharsets.UTF_8);
		// The status is fixed at 200 whatever the gateway answered, so errors reach the caller
		// only as exceptions thrown by the post call.
		return new ApiResponse(200, body);
	}
}
