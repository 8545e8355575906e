/*
 * Stand-in for com.iflytek.wst.gateway.sdk.model.ApiResponse of the iFLYTEK 皖事通 API gateway SDK (no served
 * artifact): the status code, headers and body the gateway answered, as read by the served client.
 */
package com.iflytek.wst.gateway.sdk.model;

import java.util.List;
import java.util.Map;

public class ApiResponse {

    private final com.alibaba.cloudapi.sdk.model.ApiResponse response;

    public ApiResponse(com.alibaba.cloudapi.sdk.model.ApiResponse response) {
        this.response = response;
    }

    public int getCode() {
        return response.getCode();
    }

    public Map<String, List<String>> getHeaders() {
        return response.getHeaders();
    }

    public byte[] getBody() {
        return response.getBody();
    }
}
