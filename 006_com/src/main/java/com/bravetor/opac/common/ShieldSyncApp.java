package com.bravetor.opac.common;

import com.bravetor.opac.service.SystemOptionService;
import com.iflytek.fsp.shield.java.sdk.enums.Method;
import com.iflytek.fsp.shield.java.sdk.enums.ParamPosition;
import com.iflytek.fsp.shield.java.sdk.http.ApiClient;
import com.iflytek.fsp.shield.java.sdk.http.BaseApp;
import com.iflytek.fsp.shield.java.sdk.model.ApiRequest;
import com.iflytek.fsp.shield.java.sdk.model.ApiResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * 安徽政务服务统一申报平台（能力开放网关）的受理、办结接口。网关地址取系统参数 ahShieldGatewayUrl，
 * 应用 id、secret 取系统参数 ahShieldAppId、ahShieldAppSecret。
 */
public class ShieldSyncApp extends BaseApp {

	public ShieldSyncApp() {
		SystemOptionService options = WebApplicationManager.getBean(SystemOptionService.class);
		String gateway = StringUtils.trimToEmpty(options.getOptionValue("ahShieldGatewayUrl"));
		this.apiClient = new ApiClient();
		this.apiClient.init();
		this.appId = options.getOptionValue("ahShieldAppId");
		this.appSecret = options.getOptionValue("ahShieldAppSecret");
		this.host = gateway.replaceFirst("^https?://", "");
		this.httpPort = 80;
		this.httpsPort = 443;
		this.stage = "RELEASE";
	}

	/**
	 * 受理（正式环境）
	 *
	 * @param acceptInfoXml 受理信息报文
	 * @param callbackUrl 回调地址，可为 null
	 */
	public ApiResponse 受理_正式(String acceptInfoXml, String callbackUrl) {
		ApiRequest request = new ApiRequest(Method.POST_FORM, host, "/accept", "ACCEPT", "RELEASE");
		request.addParam("acceptInfoXml", acceptInfoXml, ParamPosition.BODY, true);
		request.addParam("callbackUrl", StringUtils.trimToEmpty(callbackUrl), ParamPosition.QUERY, false);
		return syncInvoke(request);
	}

	/**
	 * 办结（正式环境）
	 *
	 * @param transactXml 办结信息报文
	 * @param callbackUrl 回调地址，可为 null
	 * @param attachment 附件报文，可为 null
	 */
	public ApiResponse 办结_正式(String transactXml, String callbackUrl, String attachment) {
		ApiRequest request = new ApiRequest(Method.POST_FORM, host, "/transact", "TRANSACT", "RELEASE");
		request.addParam("transactXml", transactXml, ParamPosition.BODY, true);
		request.addParam("callbackUrl", StringUtils.trimToEmpty(callbackUrl), ParamPosition.QUERY, false);
		request.addParam("attachment", StringUtils.trimToEmpty(attachment), ParamPosition.BODY, false);
		return syncInvoke(request);
	}
}
