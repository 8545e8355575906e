/*
 * Shared mutable static settings for the public account and payment, each null until assigned.
 */
package com.bravetor.opac.controller.mobile;

public class Const {
    /**
     * 公众号信息配置
     */

    public static String APPID;

    public static String MCHID;

    public static String APPSECRET;

    public static String PAYKEY;
}
