/*
 * Turns a reader password into a hex string and back: encrypt takes the UTF-8 bytes, enciphers
 * them with DesUtil under the shared KEY and hex-encodes them, and decrypt reverses each step.
 */
package com.bravetor.opac.common;

import java.nio.charset.StandardCharsets;

/**
 * 读者口令在支付、注册页面间传递时的加解密：DES（ECB/PKCS5Padding），密文为大写十六进制。
 */
public class PdSecurity {

	private static final byte[] KEY = "PDSECKEY".getBytes(StandardCharsets.UTF_8);

	public String encrypt(String str) throws Exception {
		return DesUtil.byte2hex(DesUtil.encryptDES(str.getBytes(StandardCharsets.UTF_8), KEY));
	}

	public String decrypt(String str) throws Exception {
		return new String(DesUtil.decryptDES(DesUtil.hex2byte(str), KEY), StandardCharsets.UTF_8);
	}
}
