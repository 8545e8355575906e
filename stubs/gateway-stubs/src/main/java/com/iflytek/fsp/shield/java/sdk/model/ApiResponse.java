/*
 * Stand-in for com.iflytek.fsp.shield.java.sdk.model.ApiResponse of the iFLYTEK shield (安徽政务服务网关) Java SDK
 * (no served artifact): the status code and body of one gateway answer.
 */
package com.iflytek.fsp.shield.java.sdk.model;

public class ApiResponse {

    private final int statusCode;
    private final byte[] body;

    public ApiResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getBody() {
        return body;
    }
}
