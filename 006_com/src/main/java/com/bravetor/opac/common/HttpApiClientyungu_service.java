/*
 * Client built on the Alibaba Cloud API gateway SDK's ApacheHttpClient. It posts a form-encoded
 * data field to a message-sending path. init fills in the app credentials, the HTTPS scheme and
 * the host before passing the parameters to the parent's init. One static instance is shared
 * through getInstance.
 */
package com.bravetor.opac.common;

import com.alibaba.cloudapi.sdk.client.ApacheHttpClient;
import com.alibaba.cloudapi.sdk.enums.HttpMethod;
import com.alibaba.cloudapi.sdk.enums.ParamPosition;
import com.alibaba.cloudapi.sdk.enums.Scheme;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpApiClientyungu_service extends ApacheHttpClient {

	private static final Logger log = LoggerFactory.getLogger(HttpApiClientyungu_service.class);
	
	
	/**
	 * Created when the class loads and returned by getInstance, so every caller shares one client.
	 */
	static HttpApiClientyungu_service instance = new HttpApiClientyungu_service();   
    
	public static  HttpApiClientyungu_service  getInstance() {
    	return instance;
    }

	@Override
	public void init(HttpClientBuilderParams httpClientBuilderParams) {
		httpClientBuilderParams.setAppKey("YOUR_APP_KEY");
		httpClientBuilderParams.setAppSecret("YOUR_APP_SECRET");
		httpClientBuilderParams.setScheme(Scheme.HTTPS);
		httpClientBuilderParams.setHost("api.cloudmsg.example");
		log.info("HttpApiClientyungu_service setHost:api.cloudmsg.example");
		
		super.init(httpClientBuilderParams);
	}
	
	public ApiResponse tuChuangDingpushSyncMode(String data){
		String path = "/api/common/open/msg/tcSend";
		ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, path);
		
		// Falls back to the same host as init when the request carries none.
		if (request.getHost() == null) {
			request.setHost("api.cloudmsg.example");
	    }
		request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		request.addParam("data", data,  ParamPosition.BODY, false);

		log.info("request.getHost():"+request.getHost());
		log.info("request.getPath():"+request.getPath());
        // Blocks until the gateway replies and returns the SDK's ApiResponse without checking its
        // status.
        return sendSyncRequest(request);

	}
	
}
