/*
 * Stand-in for com.iflytek.wst.gateway.sdk.enums.ParamPosition of the iFLYTEK 皖事通 API gateway SDK (no served
 * artifact): the positions its callers use, each the same-named one of com.alibaba.cloudapi.sdk.enums.ParamPosition.
 */
package com.iflytek.wst.gateway.sdk.enums;

public enum ParamPosition {
    QUERY
}
