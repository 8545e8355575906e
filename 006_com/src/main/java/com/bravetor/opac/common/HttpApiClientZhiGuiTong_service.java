package com.bravetor.opac.common;

import com.bravetor.opac.service.SystemOptionService;
import com.szgx.scmp.gateway.sdk.client.ApacheHttpClient;
import com.szgx.scmp.gateway.sdk.enums.Scheme;
import com.szgx.scmp.gateway.sdk.model.ApiRequest;
import com.szgx.scmp.gateway.sdk.model.ApiResponse;
import com.szgx.scmp.gateway.sdk.model.HttpClientBuilderParams;

import java.nio.charset.StandardCharsets;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 智桂通网关客户端。网关地址取系统参数 zhiGuiTongGatewayUrl（主机[:端口]，以 https:// 开头时走 HTTPS，
 * 否则走 HTTP），应用 key、secret 取系统参数 zhiGuiTongAppKey、zhiGuiTongAppSecret。
 */
@Component
public class HttpApiClientZhiGuiTong_service extends ApacheHttpClient {

	private static final Logger log = LoggerFactory.getLogger(HttpApiClientZhiGuiTong_service.class);

	@Autowired
	private SystemOptionService systemOptionService;

	private String host;

	@PostConstruct
	public void setUp() {
		init(new HttpClientBuilderParams());
	}

	@Override
	public void init(HttpClientBuilderParams httpClientBuilderParams) {
		String gateway = StringUtils.trimToEmpty(systemOptionService.getOptionValue("zhiGuiTongGatewayUrl"));
		boolean https = gateway.startsWith("https://");
		host = gateway.replaceFirst("^https?://", "");
		httpClientBuilderParams.setAppKey(systemOptionService.getOptionValue("zhiGuiTongAppKey"));
		httpClientBuilderParams.setAppSecret(systemOptionService.getOptionValue("zhiGuiTongAppSecret"));
		httpClientBuilderParams.setScheme(https ? Scheme.HTTPS : Scheme.HTTP);
		httpClientBuilderParams.setHost(host);
		log.info("HttpApiClientZhiGuiTong_service setHost:{}", host);
		super.init(httpClientBuilderParams);
	}

	/**
	 * 发出请求，应答体按 UTF-8 读为文本
	 */
	public String sendRequestReString(ApiRequest request) {
		if (request.getHost() == null) {
			request.setHost(host);
		}
		ApiResponse response = sendSyncRequest(request);
		return new String(response.getBody(), StandardCharsets.UTF_8);
	}
}
