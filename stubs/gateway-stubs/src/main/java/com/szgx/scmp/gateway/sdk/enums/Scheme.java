/*
 * Stand-in for com.szgx.scmp.gateway.sdk.enums.Scheme of the 智桂通 (szgx scmp) API gateway SDK (no served
 * artifact): each scheme is the same-named one of com.alibaba.cloudapi.sdk.enums.Scheme.
 */
package com.szgx.scmp.gateway.sdk.enums;

public enum Scheme {
    HTTP, HTTPS
}
