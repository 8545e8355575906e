/*
 * Stand-in for com.szgx.scmp.gateway.sdk.client.ApacheHttpClient of the 智桂通 (szgx scmp) API gateway SDK (no served
 * artifact), a copy of the Alibaba Cloud API gateway SDK: each call goes through the served
 * com.alibaba.cloudapi.sdk.client.ApacheHttpClient, which signs it with the app key/secret and sends it over
 * HTTP(S) to the host and path given; the answer is the gateway's real status, headers and body.
 */
package com.szgx.scmp.gateway.sdk.client;

import com.szgx.scmp.gateway.sdk.model.ApiRequest;
import com.szgx.scmp.gateway.sdk.model.ApiResponse;
import com.szgx.scmp.gateway.sdk.model.HttpClientBuilderParams;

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
