/*
 * Stand-in for com.szgx.scmp.gateway.sdk.model.ApiRequest of the 智桂通 (szgx scmp) API gateway SDK (no served
 * artifact): method, path, host and parameters of one gateway call, kept in the served
 * com.alibaba.cloudapi.sdk.model.ApiRequest that is sent.
 */
package com.szgx.scmp.gateway.sdk.model;

import com.szgx.scmp.gateway.sdk.enums.HttpMethod;
import com.szgx.scmp.gateway.sdk.enums.ParamPosition;

public class ApiRequest {

    private final com.alibaba.cloudapi.sdk.model.ApiRequest request;

    public ApiRequest(HttpMethod method, String path) {
        request = new com.alibaba.cloudapi.sdk.model.ApiRequest(
                com.alibaba.cloudapi.sdk.enums.HttpMethod.valueOf(method.name()), path);
    }

    public String getHost() {
        return request.getHost();
    }

    public void setHost(String host) {
        request.setHost(host);
    }

    public void addParam(String name, String value, ParamPosition position, boolean isRequired) {
        request.addParam(name, value, com.alibaba.cloudapi.sdk.enums.ParamPosition.valueOf(position.name()), isRequired);
    }

    /** The served SDK's request this stands for. */
    public com.alibaba.cloudapi.sdk.model.ApiRequest toCloudApi() {
        return request;
    }
}
