/*
 * Stand-in for com.iflytek.wst.gateway.sdk.model.ApiResponse of the iFLYTEK 皖事通 API gateway SDK (no served
 * artifact): the status code, headers (names matched in any case, as in HTTP) and body the gateway answered, as read
 * by the served client.
 */
package com.iflytek.wst.gateway.sdk.model;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ApiResponse {

    private final com.alibaba.cloudapi.sdk.model.ApiResponse response;

    public ApiResponse(com.alibaba.cloudapi.sdk.model.ApiResponse response) {
        this.response = response;
    }

    public int getCode() {
        return response.getCode();
    }

    public Map<String, List<String>> getHeaders() {
        Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        headers.putAll(response.getHeaders());
        return headers;
    }

    public byte[] getBody() {
        return response.getBody();
    }
}
