/*
 * Decrypts Base64-encoded SM4 ciphertext with a client secret and turns any failure into a
 * business exception with code -1.
 */
package com.bravetor.opac.thirdservice.efz;

import com.bravetor.opac.thirdservice.efz.sm.sm4.SM4Coder;
import com.zhengtoon.uias.util.BusinessException;

import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientCryptUtils {
    private static final Logger log = LoggerFactory.getLogger(ClientCryptUtils.class);

    /**
     * 将数据进行SM4解密
     */
    public static String decryptBySM4(String encryptData, String clientSecret) {
        try {
            SM4Coder coder = new SM4Coder();
            // SM4 keys are 128 bits, so a secret longer than 16 characters is cut to its first 16;
            // a shorter one is passed on unchanged.
            if (clientSecret.length() > 16) {
                clientSecret = clientSecret.substring(0, 16);
            }
            coder.setSecretKey(clientSecret);
            byte[] encodeBase64 = Base64.getDecoder().decode(encryptData.getBytes("UTF-8"));
            return coder.decryptData_ECB(new String(encodeBase64, "UTF-8"));
        } catch (Exception ex) {
            log.debug("SM4解密失败;密文:{}", encryptData);
            log.error("SM4解密失败;{}", ex);
            throw new BusinessException("-1", "SM4解密失败");
        }
    }
}
