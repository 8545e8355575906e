package com.bravetor.license;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * 读取授权文件：license.dat 由授权编辑器（licenseFile.RSAUtil）以 RSA 私钥分块加密并 Base64 保存，
 * 这里用公钥 license_public.key（X.509 DER 的 Base64）解密。两个文件都在当前工作目录；
 * 任何一个缺失或无法解密时返回空串（即无授权）。
 */
public class RSAUtil {
	public static final String LICENSE_FILE = "license.dat";
	public static final String PUBLIC_KEY_FILE = "license_public.key";

	public static String loadLicenseConfig() {
		return loadLicenseConfig(new File(LICENSE_FILE), new File(PUBLIC_KEY_FILE));
	}

	public static String loadLicenseConfig(File license, File publicKeyFile) {
		try {
			if (!license.isFile() || !publicKeyFile.isFile()) return "";
			byte[] keyBytes = Base64.getMimeDecoder().decode(Files.readAllBytes(publicKeyFile.toPath()));
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			byte[] data = Base64.getMimeDecoder().decode(Files.readAllBytes(license.toPath()));
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, key);
			int block = (((java.security.interfaces.RSAPublicKey) key).getModulus().bitLength() + 7) / 8;
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			for (int i = 0; i < data.length; i += block) {
				out.write(c.doFinal(data, i, Math.min(block, data.length - i)));
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
