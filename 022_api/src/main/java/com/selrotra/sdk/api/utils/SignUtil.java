package com.selrotra.sdk.api.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

/**
 * 开放平台签名工具：参数按 key 排序，拼成 key=value&amp;key=value 后用应用私钥做 SHA256withRSA 签名
 */
public class SignUtil {

    public static final String SIGN_ALGORITHMS = "SHA256WithRSA";

    /**
     * 按 key 升序排列
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return map;
        }
        return new TreeMap<>(map);
    }

    /**
     * 待签名串：按 key 排序，跳过 sign 和空值
     */
    public static String getSignContent(Map<String, Object> params) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, Object> entry : sortMapByKey(params).entrySet()) {
            if ("sign".equals(entry.getKey()) || entry.getValue() == null || "".equals(entry.getValue().toString())) {
                continue;
            }
            if (content.length() > 0) {
                content.append("&");
            }
            content.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return content.toString();
    }

    /**
     * @param privateKey PKCS8 私钥（base64）
     * @return base64 签名
     */
    public static String signByRSA(Map<String, Object> params, String privateKey) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(RSABase64Util.decode(privateKey));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(key);
            signature.update(getSignContent(params).getBytes(StandardCharsets.UTF_8));
            return RSABase64Util.encode(signature.sign());
        } catch (Exception e) {
            throw new IllegalArgumentException("RSA签名失败: " + e.getMessage(), e);
        }
    }
}
