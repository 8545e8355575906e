/*
 * Encrypts with an RSA public key and decrypts with the matching private key. Ciphertext is
 * Base64-encoded on the way out and decoded on the way in, so the output of encryptPublic is the
 * input decryptPrivate expects. JCA failures are logged and rethrown as CryptoException carrying
 * the cause.
 */
package cysanor.cloud.access.security.crypto;

import cysanor.cloud.access.security.crypto.exception.CryptoException;
import cysanor.cloud.nt.util.LogUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.binary.Base64;

public class RSACryptoUtil {
	/**
	 * The bare name RSA lets the provider choose its default mode and padding; both methods use
	 * the same name, so they agree with each other.
	 */
	private static final String ALGORITHM = "RSA";
	
	public static byte[] encryptPublic(byte[] content, PublicKey key) throws CryptoException {
		try {
			// Null or empty content is refused before the cipher is created.
			if(null == content || content.length == 0) {
				throw new CryptoException("RSA解密失败, 待加密数据为空");
			}
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// The ciphertext is one block as long as the key modulus, for example 256 bytes for a
			// 2048-bit key, which Base64 turns into 344 characters. Plaintext too long for one
			// block makes doFinal throw IllegalBlockSizeException.
			byte[] encryptedContent = cipher.doFinal(content);
			return new Base64().encode(encryptedContent);
		} catch(NoSuchAlgorithmException e) {
			LogUtil.error(RSACryptoUtil.class, "RSA加密失败", e);
			throw new CryptoException("RSA加密失败, 无此加密算法", e);
		} catch(NoSuchPaddingException e) {
			LogUtil.error(RSACryptoUtil.class, "RSA加密失败", e);
			throw new CryptoException("RSA加密失败, 无此补位算法", e);
		} catch(BadPaddingException e) {
			LogUtil.error(RSACryptoUtil.class, "RSA加密失败", e);
			throw new CryptoException("RSA加密失败, 明文数据已损坏", e);
		} catch(InvalidKeyException e) {
			LogUtil.error(RSACryptoUtil.class, "RSA加密失败", e);
			throw new CryptoException("RSA加密失败, 加密密钥不正确", e);
		} catch(IllegalBlockSizeException e) {
			LogUtil.error(RSACryptoUtil.class, "RSA加密失败", e);
			throw new CryptoException("RSA加密失败, 明文数据长度不正确", e);
		}
	}
	
	public static byte[] decryptPrivate(byte[] base64EncryptContent, PrivateKey key) throws CryptoException {
		try {
			if(null == base64EncryptContent || base64EncryptContent.length == 0) {
				throw new CryptoException("RSA解密失败, 加密数据为空");
			}
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, key);
			// The argument is Base64 text, and the decoded bytes must form one whole RSA block for
			// doFinal to succeed.
			byte[] encryptedContent = new Base64().decode(base64EncryptContent);
			return cipher.doFinal(encryptedContent);
		} catch(NoSuchAlgorithmException e) {
			LogUtil.error(RSACryptoUtil.class, "RSA解密失败", e);
			throw new CryptoException("RSA解密失败, 无此加密算法", e);
		} catch(NoSuchPaddingException e) {
			LogUtil.error(RSACryptoUtil.class, "RSA解密失败", e);
			throw new CryptoException("RSA解密失败, 无此补位算法", e);
		} catch(BadPaddingException e) {
			LogUtil.error(RSACryptoUtil.class, "RSA解密失败", e);
			throw new CryptoException("RSA解密失败, 明文数据已损坏", e);
		} catch(InvalidKeyException e) {
			LogUtil.error(RSACryptoUtil.class, "RSA解密失败", e);
			throw new CryptoException("RSA解密失败, 解密密钥不正确", e);
		} catch(IllegalBlockSizeException e) {
			LogUtil.error(RSACryptoUtil.class, "RSA解密失败", e);
			throw new CryptoException("RSA解密失败, 明文数据长度不正确", e);
		}
	}
	
}
