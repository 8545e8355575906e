/*
 * Wraps the gateway SDK's ApacheHttpClient as a lazily created, process-wide singleton.
 * getInstance runs init once, and init reads the gateway address and app credentials from
 * SystemOptionService through the Spring context. It stores the host without its scheme for use by
 * every request. Because the instance is cached, option changes after the first call are not
 * picked up.
 */
package com.bravetor.opac.common.wst;

import com.bravetor.opac.common.WebApplicationManager;
import com.bravetor.opac.service.SystemOptionService;
import com.iflytek.wst.gateway.sdk.client.ApacheHttpClient;
import com.iflytek.wst.gateway.sdk.enums.HttpMethod;
import com.iflytek.wst.gateway.sdk.enums.ParamPosition;
import com.iflytek.wst.gateway.sdk.enums.Scheme;
import com.iflytek.wst.gateway.sdk.model.ApiRequest;
import com.iflytek.wst.gateway.sdk.model.ApiResponse;
import com.iflytek.wst.gateway.sdk.model.HttpClientBuilderParams;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 合肥皖事通 网关客户端：按 token 取用户信息。网关地址取系统参数 hfWstGatewayUrl（主机[:端口]，
 * 以 https:// 开头时走 HTTPS，否则走 HTTP），应用 key、secret 取系统参数 hfWstGatewayUrlAppKey、hfWstGatewayUrlAppSecret。
 */
public class HfWstRestClient extends ApacheHttpClient {

	private static final Logger log = LoggerFactory.getLogger(HfWstRestClient.class);

	/**
	 * Guarded by the synchronized getInstance; it is never reset.
	 */
	private static HfWstRestClient instance;

	private String host;

	/**
	 * Must not be called before the Spring context can supply SystemOptionService, since init
	 * looks it up on first use.
	 */
	public static synchronized HfWstRestClient getInstance() {
		if (instance == null) {
			instance = new HfWstRestClient();
			instance.init(new HttpClientBuilderParams());
		}
		return instance;
	}

	@Override
	public void init(HttpClientBuilderParams httpClientBuilderParams) {
		SystemOptionService options = WebApplicationManager.getBean(SystemOptionService.class);
		String gateway = StringUtils.trimToEmpty(options.getOptionValue("hfWstGatewayUrl"));
		boolean https = gateway.startsWith("https://");
		host = gateway.replaceFirst("^https?://", "");
		httpClientBuilderParams.setAppKey(options.getOptionValue("hfWstGatewayUrlAppKey"));
		httpClientBuilderParams.setAppSecret(options.getOptionValue("hfWstGatewayUrlAppSecret"));
		httpClientBuilderParams.setScheme(https ? Scheme.HTTPS : Scheme.HTTP);
		httpClientBuilderParams.setHost(host);
		log.info("HfWstRestClient setHost:{}", host);
		super.init(httpClientBuilderParams);
	}

	/**
	 * @param serviceId 服务编号
	 * @param roleCode 角色编码，可为 null
	 */
	public ApiResponse getUserInfoByToken(String token, String serviceId, String roleCode) {
		ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/gxrz-rest/user/getUserInfoByToken");
		// The host is set on each request as well as in the client parameters.
		request.setHost(host);
		request.addParam("token", token, ParamPosition.QUERY, true);
		request.addParam("serviceId", serviceId, ParamPosition.QUERY, true);
		// A null roleCode is sent as an empty parameter rather than omitted.
		request.addParam("roleCode", StringUtils.trimToEmpty(roleCode), ParamPosition.QUERY, true);
		return sendSyncRequest(request);
	}
}
