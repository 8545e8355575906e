package com.alipay.api.util;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

/**
 * 授权码解析与校验
 * 授权码格式: base64(域名1,域名2;到期日yyyy-MM-dd).base64(供应商签名 SHA256withRSA)
 * 供应商公钥由系统属性 javashop.license.publickey 给出
 */
public class PayUtil {

	private static Set<String> domains = new HashSet<String>();
	private static LocalDate expireDate;

	/**
	 * 载入授权码，签名不符或格式不对时不授权任何域名
	 */
	public static synchronized void load(String license) {
		domains = new HashSet<String>();
		expireDate = null;
		if (license == null || license.trim().isEmpty()) {
			return;
		}
		try {
			String[] parts = license.trim().split("\\.");
			byte[] content = Base64.getDecoder().decode(parts[0]);
			String publicKey = System.getProperty("javashop.license.publickey");
			if (parts.length != 2 || publicKey == null) {
				return;
			}
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(key);
			signature.update(content);
			if (!signature.verify(Base64.getDecoder().decode(parts[1]))) {
				return;
			}
			String[] fields = new String(content, StandardCharsets.UTF_8).split(";");
			expireDate = LocalDate.parse(fields[1]);
			domains = new HashSet<String>(Arrays.asList(fields[0].split(",")));
		} catch (Exception e) {
			System.out.println("授权码无效:" + e.getMessage());
		}
	}

	/**
	 * 域名在授权范围内且授权未过期
	 */
	public static synchronized boolean verify(String domain) {
		return expireDate != null && !LocalDate.now().isAfter(expireDate) && domains.contains(domain);
	}
}
