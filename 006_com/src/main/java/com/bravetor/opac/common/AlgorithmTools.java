package com.bravetor.opac.common;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

/**
 * 支付平台报文：按给定顺序合成 JSON 串，并用商户 RSA 私钥签名（SHA1withRSA，结果 Base64）。
 */
public class AlgorithmTools {

	public static String creatJsonString(String[] keys, String[] values) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < keys.length; i++) {
			map.put(keys[i], values[i]);
		}
		return JSON.toJSONString(map);
	}

	/**
	 * @param privateKey PKCS#8 私钥的 Base64
	 */
	public static String signData(String privateKey, String data) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKey)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(data.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (Exception e) {
			throw new IllegalStateException("sign failed: " + e.getMessage(), e);
		}
	}
}
