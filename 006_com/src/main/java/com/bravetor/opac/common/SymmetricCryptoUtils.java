/*
 * Encrypts strings with DES in ECB mode with PKCS5 padding, under a key read from system options,
 * and carries the ciphertext as MIME Base64 text. Encryption runs desEncrypt and then
 * jdkBase64String; decryption reverses this through jdkBase64Decoder and then desDecrypt. The
 * cipher and decoding steps print their exceptions and return null instead of throwing.
 */
package com.bravetor.opac.common;

import com.bravetor.opac.service.SystemOptionService;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import java.util.Base64;

import org.apache.commons.lang3.StringUtils;

public class SymmetricCryptoUtils {
	
	/**
	 * DES加密算法
	 * 密钥key的长度：必须8位；取系统参数 symmetricDesKey，未设置（或不在 Spring 中运行）时为 CHANGEME
	 */
	private static String desKey() {
		// The key is looked up again on every call, so a changed option takes effect at the next
		// operation. Outside a Spring context, or when the option is empty, the fixed default is
		// used.
		return StringUtils.defaultIfEmpty(WebApplicationManager.getApplicationContext() == null ? null
				: WebApplicationManager.getBean(SystemOptionService.class).getOptionValue("symmetricDesKey"), "CHANGEME");
	}

	
	/**
	 * DES加密算法
	 * @param str String
	 * @return byte[]
	 */
	private static byte[] desEncrypt(String str){
		try {
			if (str == null) {
	            return null;
	        }
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

	        // The key is the UTF-8 bytes of the option value, so the eight-character rule really
	        // counts bytes, not characters.
	        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(desKey().getBytes(StandardCharsets.UTF_8), "DES"));

	        return cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * DES解密算法
	 * @param bytes byte[]
	 * @return String
	 */
	private static String desDecrypt(byte[] bytes){
		try {
			if (bytes == null) {
	            return null;
	        } 

	        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

	        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(desKey().getBytes(StandardCharsets.UTF_8), "DES"));
	         
	        bytes = cipher.doFinal(bytes);
	        return new String(bytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * 使用JDK包自带的Base64类进行操作
	 * BASE64是一种常用的编码规范，也称为Base64编码
	 * @param secretKey byte[]
	 * @return String
	 */
	private static String jdkBase64String(byte[] secretKey){
		// MIME encoding breaks the output into lines of 76 characters separated by a newline. The
		// MIME decoder used for decryption ignores those line breaks.
		return Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(secretKey);
	}
	
	
	/**
	 * 使用JDK包自带的Base64类进行操作
	 * BASE64是一种常用的编码规范，也称为Base64解码
	 * @param str String
	 * @return byte[]
	 */
	private static byte[] jdkBase64Decoder(String str){ 
		try {
	        return Base64.getMimeDecoder().decode(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	  * (用于外部调用此方法)进行DES加密，然后Base64编码
	 */
	 public static String desEncryptStr(String content) {
		 return jdkBase64String(desEncrypt(content));
	 }

	 /**
	  * (用于外部调用此方法)先Base64解码，然后再进行DES解密
	 */
	 public static String desDecryptStr(String content) {
		 return desDecrypt(jdkBase64Decoder(content));
	 }
	 
	 /**
	  * Round-trips a sample string through encryption and decryption and prints both results.
	  */
	 public static void main(String[] args) {
		 String encrypted = desEncryptStr("111111+20201214");
		 String desDecrypt = desDecryptStr(encrypted); 
		 
		 System.out.println(encrypted);
		 System.out.println(desDecrypt);

	}

	/**
	 * Delegates to desEncryptStr, so the result is Base64 text, not hex; any exception becomes
	 * null.
	 */
	public static String DesEncryptHex(String str) {
		 try {
			 return desEncryptStr(str);
		} catch (Exception e) {
			return null;
		}
	}
}
