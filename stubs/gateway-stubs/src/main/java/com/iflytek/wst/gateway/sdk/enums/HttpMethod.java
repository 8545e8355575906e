/*
 * Stand-in for com.iflytek.wst.gateway.sdk.enums.HttpMethod of the iFLYTEK 皖事通 API gateway SDK (no served
 * artifact), a copy of the Alibaba Cloud API gateway SDK: the members its callers use, each the same-named
 * method of com.alibaba.cloudapi.sdk.enums.HttpMethod.
 */
package com.iflytek.wst.gateway.sdk.enums;

public enum HttpMethod {
    POST_FORM
}
