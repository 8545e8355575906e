/*
 * Stand-in for com.iflytek.wst.gateway.sdk.client.ApacheHttpClient of the iFLYTEK 皖事通 API gateway SDK (no served
 * artifact), a copy of the Alibaba Cloud API gateway SDK: each call goes through the served
 * com.alibaba.cloudapi.sdk.client.ApacheHttpClient, which signs it with the app key/secret and sends it over
 * HTTP(S) to the host and path given; the answer is the gateway's real status, headers and body.
 */
package com.iflytek.wst.gateway.sdk.client;

import com.iflytek.wst.gateway.sdk.model.ApiRequest;
import com.iflytek.wst.gateway.sdk.model.ApiResponse;
import com.iflytek.wst.gateway.sdk.model.HttpClientBuilderParams;

public class ApacheHttpClient {

    private final com.alibaba.cloudapi.sdk.client.ApacheHttpClient client =
            new com.alibaba.cloudapi.sdk.client.ApacheHttpClient() {
            };

    public void init(HttpClientBuilderParams httpClientBuilderParams) {
        client.init(httpClientBuilderParams.toCloudApi());
    }

    public ApiResponse sendSyncRequest(ApiRequest request) {
        return new ApiResponse(client.sendSyncRequest(request.toCloudApi()));
    }
}
