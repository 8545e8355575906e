/*
 * Stand-in for com.iflytek.wst.gateway.sdk.constant.SdkConstant of the iFLYTEK 皖事通 API gateway SDK (no served
 * artifact): the charset the gateway bodies are read in, as in com.alibaba.cloudapi.sdk.constant.SdkConstant.
 */
package com.iflytek.wst.gateway.sdk.constant;

import java.nio.charset.Charset;

public class SdkConstant {
    public static final Charset CLOUDAPI_ENCODING = com.alibaba.cloudapi.sdk.constant.SdkConstant.CLOUDAPI_ENCODING;
}
