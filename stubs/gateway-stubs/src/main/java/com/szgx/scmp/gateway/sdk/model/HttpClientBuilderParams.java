/*
 * Stand-in for com.szgx.scmp.gateway.sdk.model.HttpClientBuilderParams of the 智桂通 (szgx scmp) API gateway SDK
 * (no served artifact): app key, app secret, scheme and host of the gateway, kept in the served
 * com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams the client is built from.
 */
package com.szgx.scmp.gateway.sdk.model;

import com.szgx.scmp.gateway.sdk.enums.Scheme;

public class HttpClientBuilderParams {

    private final com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams params =
            new com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams();

    public void setAppKey(String appKey) {
        params.setAppKey(appKey);
    }

    public void setAppSecret(String appSecret) {
        params.setAppSecret(appSecret);
    }

    public void setScheme(Scheme scheme) {
        params.setScheme(com.alibaba.cloudapi.sdk.enums.Scheme.valueOf(scheme.name()));
    }

    public void setHost(String host) {
        params.setHost(host);
    }

    /** The served SDK's parameters these stand for. */
    public com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams toCloudApi() {
        return params;
    }
}
