package com.selrotra.sdk.api.utils;

import java.util.Base64;

/**
 * RSA 密钥/签名及 url 参数所用的 base64 编解码
 */
public class RSABase64Util {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return Base64.getMimeDecoder().decode(data);
    }
}
