package com.alipay.open.secretkey.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alipay.api.internal.util.AlipaySignature;
import com.alipay.open.secretkey.config.Config;
import com.alipay.open.secretkey.req.ShowReq;

import org.junit.jupiter.api.Test;

/** The generate window's steps (OpenSSL key pair, PKCS8, public key text), then the sign window's signature. */
class GenerateRsaUtilTest {

    @Test
    void generatedRsa2PairSignsAndVerifies() throws Exception {
        Config.CURRENT_SIGN_TYPE = "RSA2";
        String privateKeyFile = GenerateRsaUtil.mkRsaPrivateKeyFile(Config.RSA_2048);
        String publicKey = GenerateRsaUtil.getKeyFromFile(GenerateRsaUtil.mkRsaPublicKeyFile(privateKeyFile));
        String pkcs8 = GenerateRsaUtil.getKeyFromFile(GenerateRsaUtil.mkPkcs8FromPrivateKeyFile(privateKeyFile));

        String content = new ShowReq().getSignContent();
        String sign = AlipaySignature.rsaSign(content, pkcs8, Config.CHARSET_GBK, "RSA2");

        assertTrue(AlipaySignature.rsaCheck(content, sign, publicKey, Config.CHARSET_GBK, "RSA2"));
    }
}
