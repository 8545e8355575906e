/*
 * Stateless helper; each call builds its own Mac, so concurrent calls share no Mac state.
 */
package cn.com.syrevik.uniauth.authclient;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与认证中心约定的签名：以应用密钥对数据做 HMAC-SHA256，结果为小写十六进制。
 * 请求 artifact 时签 artifact；认证中心返回的属性以 artifact+appId+"-"+"key:val,"... 签名。
 */
public class SignTool {

	public static String sign(String secretKey, String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA256"));
			byte[] b = mac.doFinal(data.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				// Masking with 0xff stops negative bytes from sign-extending, and each byte
				// becomes two digits, so the 32-byte HMAC-SHA256 gives 64 characters.
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
