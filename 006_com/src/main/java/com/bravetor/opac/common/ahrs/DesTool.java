/*
 * Encrypts and decrypts text with Triple DES (DESede), turning ciphertext into Base64 text and
 * back through Encodes. Both methods build the same 24-byte key from the key string, so text from
 * encrypted can be read back by decrypt given the same key string. main runs one round trip on a
 * sample JSON string.
 */
package com.bravetor.opac.common.ahrs;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DesTool
{
	private static Logger logger = LoggerFactory.getLogger(DesTool.class);

	private static String algorithm = "DESede";

	/**
	 * 3DES加密
	 *
	 * @param key
	 * @param data
	 * @return
	 */
	public static String encrypted(String key, String data)
	{
		//判断密钥的长度，长度不够，补为24位，如果超出，截去前24位
		key = key.length() <= 24 ? key : key.substring(0, 24);
		// The array starts zero-filled, so a short key is padded with zero bytes; for the key
		// "test", bytes 0-3 hold its characters and bytes 4-23 stay zero.
		byte[] aa = new byte[24];
		System.arraycopy(key.getBytes(), 0, aa, 0, key.length());
		SecretKey enkey = new SecretKeySpec(aa, algorithm);
		Cipher cipher = null;
		byte[] endata = null;
		try
		{
			// Only the algorithm name is given, so the provider's default mode and padding apply.
			cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.ENCRYPT_MODE, enkey);
			endata = cipher.doFinal(data.getBytes("UTF-8"));
		}
		catch (Exception e)
		{
			logger.error("3DES加密出错:", e);
		}
		return Encodes.encodeBase64(endata);
	}

	/**
	 * 3DES解密
	 *
	 * @param key
	 * @param data
	 * @return
	 */
	public static String decrypt(String key, String data)
	{
		//判断密钥的长度，长度不够，补为24位，如果超出，截去前24位
		key = key.length() <= 24 ? key : key.substring(0, 24);
		byte[] aa = new byte[24];
		System.arraycopy(key.getBytes(), 0, aa, 0, key.length());
		SecretKey enkey = new SecretKeySpec(aa, algorithm);
		Cipher cipher = null;
		byte[] endata = null;
		try
		{
			cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.DECRYPT_MODE, enkey);
			endata = cipher.doFinal(Encodes.decodeBase64(data));
			return new String(endata, "UTF-8");
		}
		catch (Exception e)
		{
			logger.error("3DES解密出错:", e);
		}
		// Any failure, such as bad Base64 or a different key, is logged and reported as null
		// rather than thrown.
		return null;
	}

	public static void main(String[] args)
	{
		String key = "test";

		String test = "{\n" +
				"\"aac002\": \"社会保障号码\",\n" +
				"\"aac003\": \"姓名\",\n" +
				"\"mobile\": \"手机号码\",\n" +
				"\"aae006\":\"联系地址\"\n" +
				"}";

		// jm is decrypted below, so the last line printed should match the sample text.
		String jm = DesTool.encrypted(key,test);

		System.out.println(DesTool.encrypted(key, test));

		System.out.println(DesTool.decrypt(key, jm));


	}


}
