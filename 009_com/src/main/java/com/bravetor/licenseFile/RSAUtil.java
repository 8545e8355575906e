package com.bravetor.licenseFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * 授权编辑器的授权文件读写，与 com.bravetor.license.RSAUtil 成对：保存时用私钥
 * license_private.key（PKCS#8 DER 的 Base64，当前工作目录）分块 RSA 加密后 Base64 写入文件；
 * 打开时用公钥 license_public.key 解密。密钥文件不随程序发放。
 */
public class RSAUtil {
	public static final String PRIVATE_KEY_FILE = "license_private.key";

	public static String loadLicenseConfig(File file) {
		return com.bravetor.license.RSAUtil.loadLicenseConfig(file,
				new File(com.bravetor.license.RSAUtil.PUBLIC_KEY_FILE));
	}

	public static boolean saveLicenseConfig(String config, File file) {
		try {
			File keyFile = new File(PRIVATE_KEY_FILE);
			if (!keyFile.isFile()) return false;
			byte[] keyBytes = Base64.getMimeDecoder().decode(Files.readAllBytes(keyFile.toPath()));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.ENCRYPT_MODE, key);
			int block = (((RSAKey) key).getModulus().bitLength() + 7) / 8 - 11;
			byte[] data = config.getBytes("UTF-8");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < data.length; i += block) {
				out.write(c.doFinal(data, i, Math.min(block, data.length - i)));
			}
			Files.write(file.toPath(), Base64.getMimeEncoder().encode(out.toByteArray()));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
