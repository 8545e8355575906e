/*
 * Stand-in for com.szgx.scmp.gateway.sdk.enums.ParamPosition of the 智桂通 (szgx scmp) API gateway SDK (no served
 * artifact): the positions its callers use, each the same-named one of com.alibaba.cloudapi.sdk.enums.ParamPosition.
 */
package com.szgx.scmp.gateway.sdk.enums;

public enum ParamPosition {
    QUERY
}
