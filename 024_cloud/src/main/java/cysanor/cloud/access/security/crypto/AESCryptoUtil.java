/*
 * Encrypts and decrypts byte arrays with AES in CFB mode without padding. The key is built from a
 * password string and the caller supplies the IV. encrypt returns the ciphertext Base64-encoded,
 * and decrypt expects exactly that Base64 form, so the two work as a pair with the same password
 * and IV. Each JCA failure is logged and rethrown as a CryptoException that wraps the cause.
 */
package cysanor.cloud.access.security.crypto;

import cysanor.cloud.access.security.crypto.exception.CryptoException;
import cysanor.cloud.nt.util.LogUtil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AESCryptoUtil {
	private static final String ALGORITHM = "AES";
	/**
	 * CFB runs AES as a stream, so NoPadding works and the ciphertext is as long as the plaintext:
	 * 5 plaintext bytes give 5 cipher bytes, which Base64 turns into 8 characters.
	 */
	private static final String CIPHER = "AES/CFB/NoPadding";
	
	public static byte[] encrypt(byte[] content, String password, byte[] iv) throws CryptoException {
		try {
			// A null or zero-length array is refused before any key or cipher is built.
			if(null == content || content.length == 0) {
				throw new CryptoException("RSA解密失败, 待加密数据为空");
			}
			// The key bytes are the password's bytes in the platform default charset. AES accepts
			// only 16, 24 or 32 of them, and any other length makes init throw
			// InvalidKeyException.
			SecretKeySpec secretKeySpec = new SecretKeySpec(password.getBytes(), ALGORITHM);
			// AES in CFB needs a 16-byte IV, otherwise init throws
			// InvalidAlgorithmParameterException; decryption gives the plaintext back only with
			// the IV used to encrypt.
			IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
			
			// A new Cipher is created on every call, so calls share no cipher state.
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
			byte[] encryptedContent = cipher.doFinal(content);
			return new Base64().encode(encryptedContent);
		} catch(NoSuchAlgorithmException e) {
			LogUtil.error(AESCryptoUtil.class, "AES加密失败", e);
			throw new CryptoException("AES加密失败, 无此加密算法", e);
		} catch(NoSuchPaddingException e) {
			LogUtil.error(AESCryptoUtil.class, "AES加密失败", e);
			throw new CryptoException("AES加密失败, 无此补位算法", e);
		} catch(BadPaddingException e) {
			LogUtil.error(AESCryptoUtil.class, "AES加密失败", e);
			throw new CryptoException("AES加密失败, 明文数据已损坏", e);
		} catch(InvalidKeyException e) {
			LogUtil.error(AESCryptoUtil.class, "AES加密失败", e);
			throw new CryptoException("AES加密失败, 加密密钥不正确", e);
		} catch(IllegalBlockSizeException e) {
			LogUtil.error(AESCryptoUtil.class, "AES加密失败", e);
			throw new CryptoException("AES加密失败, 明文数据长度不正确", e);
		} catch (InvalidAlgorithmParameterException e) {
			LogUtil.error(AESCryptoUtil.class, "AES加密失败", e);
			throw new CryptoException("AES加密失败, 无此加密算法", e);
		} 
	}
	
	public static byte[] decrypt(byte[] base64EncryptContent, String password, byte[] iv) throws CryptoException {
		try {
			if(null == base64EncryptContent || base64EncryptContent.length == 0) {
				throw new CryptoException("RSA解密失败, 加密数据为空");
			}
			SecretKeySpec secretKeySpec = new SecretKeySpec(password.getBytes(), ALGORITHM);
			IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
			
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
			// The Base64 layer is removed before doFinal. With no padding, a wrong key or IV
			// yields wrong bytes instead of an exception.
			byte[] encryptedContent = new Base64().decode(base64EncryptContent);
			return cipher.doFinal(encryptedContent);
		} catch(NoSuchAlgorithmException e) {
			LogUtil.error(AESCryptoUtil.class, "AES解密失败", e);
			throw new CryptoException("AES解密失败, 无此加密算法", e);
		} catch(NoSuchPaddingException e) {
			LogUtil.error(AESCryptoUtil.class, "AES解密失败", e);
			throw new CryptoException("AES解密失败, 无此补位算法", e);
		} catch(BadPaddingException e) {
			LogUtil.error(AESCryptoUtil.class, "AES解密失败", e);
			throw new CryptoException("AES解密失败, 明文数据已损坏", e);
		} catch(InvalidKeyException e) {
			LogUtil.error(AESCryptoUtil.class, "AES解密失败", e);
			throw new CryptoException("AES解密失败, 解密密钥不正确", e);
		} catch(IllegalBlockSizeException e) {
			LogUtil.error(AESCryptoUtil.class, "AES解密失败", e);
			throw new CryptoException("AES解密失败, 明文数据长度不正确", e);
		} catch (InvalidAlgorithmParameterException e) {
			LogUtil.error(AESCryptoUtil.class, "AES解密失败", e);
			throw new CryptoException("AES解密失败, 无此加密算法", e);
		}
	}
	
}
