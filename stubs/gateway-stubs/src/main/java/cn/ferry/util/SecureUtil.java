/*
 * Stand-in for cn.ferry.util.SecureUtil of the Ferry data-exchange client (宁波社保 电子社保卡 ferry SDK, no served
 * artifact): encrypts and decrypts the payloads exchanged with the ferry gateway. AES mode: AES/ECB/PKCS5Padding
 * with the 16-byte MD5 digest of the app secret (keys.get("secret")) as key, cipher text in Base64.
 */
package cn.ferry.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecureUtil {

    public enum ChpMode {
        AES
    }

    public static String encrypt(ChpMode mode, String data, Map<String, String> keys) throws GeneralSecurityException {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, mode, keys).doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(out);
    }

    public static String decrypt(ChpMode mode, String data, Map<String, String> keys) throws GeneralSecurityException {
        byte[] out = cipher(Cipher.DECRYPT_MODE, mode, keys).doFinal(Base64.getDecoder().decode(data));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int opmode, ChpMode mode, Map<String, String> keys) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("MD5").digest(keys.get("secret").getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(mode.name() + "/ECB/PKCS5Padding");
        cipher.init(opmode, new SecretKeySpec(key, mode.name()));
        return cipher;
    }
}
