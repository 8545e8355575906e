/*
 * Holds cloud-service settings as compile-time constants: an app id, a secret id and key, a bucket
 * name, and an ECC key pair.
 */
package com.zenvafen.api.constant;

/**
 * 腾讯云配置
 */
public class ConstantsConfig {
    public static final Long APP_ID = 0L;
    public static final String SECRET_ID = "YOUR_SECRET_ID";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    public static final String BUCKET = "tencentyun";

    // ecc 密钥对
    public static final String ECC_KEY = "YOUR_ECC_KEY";
    public static final String ECC_SECRET = "YOUR_ECC_SECRET";
}
