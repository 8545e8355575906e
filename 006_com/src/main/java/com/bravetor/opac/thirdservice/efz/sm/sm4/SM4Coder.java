/*
 * Decrypts Base64 text with SM4 through Bouncy Castle, building a fresh padded cipher on each call
 * so that no cipher state carries from one call to the next.
 */
package com.bravetor.opac.thirdservice.efz.sm.sm4;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * 国密 SM4 解密（ECB，PKCS7 填充）：密文为 Base64 串，密钥取 UTF-8 字节（16 字节）。
 */
public class SM4Coder {

    /**
     * Must be set before decryptData_ECB is called; a null key throws NullPointerException when
     * its bytes are taken.
     */
    private String secretKey;

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String decryptData_ECB(String cipherText) throws InvalidCipherTextException {
        byte[] input = Base64.getDecoder().decode(cipherText);
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        cipher.init(false, new KeyParameter(secretKey.getBytes(StandardCharsets.UTF_8)));
        // getOutputSize gives an upper bound, and removing the padding in doFinal makes the
        // plaintext shorter, so len is tracked and the buffer trimmed; for example, 32 input bytes
        // ending in 5 pad bytes give 27.
        byte[] out = new byte[cipher.getOutputSize(input.length)];
        int len = cipher.processBytes(input, 0, input.length, out, 0);
        // A corrupted pad block makes doFinal throw InvalidCipherTextException.
        len += cipher.doFinal(out, len);
        return new String(Arrays.copyOf(out, len), StandardCharsets.UTF_8);
    }
}
