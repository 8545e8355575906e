/*
 * Stand-in for com.szgx.scmp.gateway.sdk.model.ApiResponse of the 智桂通 (szgx scmp) API gateway SDK (no served
 * artifact): the status code, headers and body the gateway answered, as read by the served client.
 */
package com.szgx.scmp.gateway.sdk.model;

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
