/*
 * Stand-in for com.szgx.scmp.gateway.sdk.enums.HttpMethod of the 智桂通 (szgx scmp) API gateway SDK (no served
 * artifact), a copy of the Alibaba Cloud API gateway SDK: the members its callers use, each the same-named
 * method of com.alibaba.cloudapi.sdk.enums.HttpMethod.
 */
package com.szgx.scmp.gateway.sdk.enums;

public enum HttpMethod {
    POST_FORM
}
