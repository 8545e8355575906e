/*
 * Stand-in for com.iflytek.wst.gateway.sdk.enums.Scheme of the iFLYTEK 皖事通 API gateway SDK (no served
 * artifact): each scheme is the same-named one of com.alibaba.cloudapi.sdk.enums.Scheme.
 */
package com.iflytek.wst.gateway.sdk.enums;

public enum Scheme {
    HTTP, HTTPS
}
