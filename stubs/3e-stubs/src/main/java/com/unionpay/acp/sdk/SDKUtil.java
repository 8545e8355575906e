// Stand-in for com.unionpay.acp.sdk.SDKUtil (UnionPay ACP SDK, no public artifact): checks the
// "signature" of a notification against the UnionPay certificate named in acp_sdk.properties
// (RSA over the SHA-256 hex digest of the sorted key=value string). Without a certificate every
// notification is refused, so nothing is ever marked paid.
package com.unionpay.acp.sdk;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

public class SDKUtil {

	public static boolean validate(Map<String, String> resData, String encoding) {
		if (resData == null || resData.get("signature") == null) {
			return false;
		}
		String certPath = SDKConfig.getConfig().getValidateCertPath();
		if (certPath == null || certPath.isEmpty()) {
			LogUtil.writeLog("no validate certificate configured");
			return false;
		}
		try (InputStream in = new FileInputStream(certPath)) {
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
			Charset cs = Charset.forName(encoding == null ? "UTF-8" : encoding);
			TreeMap<String, String> sorted = new TreeMap<>(resData);
			sorted.remove("signature");
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : sorted.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
			}
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(cs));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initVerify(cert.getPublicKey());
			sig.update(hex.toString().getBytes(cs));
			return sig.verify(Base64.getDecoder().decode(resData.get("signature")));
		} catch (Exception e) {
			LogUtil.writeLog("validate failed: " + e.getMessage());
			return false;
		}
	}
}
