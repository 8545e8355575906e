// Stand-in for CMBC's scan-pay partner gateway (nbp-smzf-hzf) used by 010_com's MSPay: the request xml arrives AES-encrypted,
// its AES key RSA-encrypted to this gateway's key and signed (SHA256withRSA) by the cooperator; replies are built the same way
// back. Merchant entry (SMZF001) registers a merchant; merchant query (SMZF007) finds it; scan pay (SMZF002) gives a QR code
// and stays unpaid (respType R); query (SMZF006) answers in process.
package com.bravetor.stubs.pay;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CmbcGatewayStandIn extends LoopbackServer {

    private final KeyPair keys;
    private final PublicKey cooperatorKey;
    /** Merchant codes by merchantId. */
    public final Map<String, String> merchants = new ConcurrentHashMap<>();

    public CmbcGatewayStandIn(String cooperatorPublicKey) throws Exception {
        // A new 2048-bit RSA key pair is made for each instance, so the cooperator must be set up
        // with publicKey() from this same instance, unlike CMBC's gateway, which keeps one
        // published key.
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        keys = g.generateKeyPair();
        cooperatorKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(cooperatorPublicKey)));
        handle("/nbp-smzf-hzf", r -> {
            try {
                return answer(r.form());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The gateway's public key (base64 X.509), the cooperator's PUBLIC_KEY_STRING. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    private String answer(Map<String, String> f) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        String aesKey = new String(rsa.doFinal(Base64.getDecoder().decode(f.get("encryptKey"))), StandardCharsets.UTF_8);
        String xml = aes(Cipher.DECRYPT_MODE, aesKey, Base64.getDecoder().decode(f.get("encryptData")));
        Signature verify = Signature.getInstance("SHA256withRSA");
        verify.initVerify(cooperatorKey);
        verify.update(xml.getBytes(StandardCharsets.UTF_8));
        String tranCode = f.get("tranCode");
        String body;
        if (!verify.verify(Base64.getDecoder().decode(f.get("signData")))) {
            body = head("E", "签名验证失败") + "<body/>";
        } else if ("SMZF001".equals(tranCode)) {
            String id = tag(xml, "merchantId");
            if (empty(id) || empty(tag(xml, "merchantName"))) body = head("E", "商户信息不完整") + "<body/>";
            else {
                merchants.computeIfAbsent(id, k -> "MS" + Math.abs(k.hashCode()));
                body = head("S", "入驻成功") + "<body><merchantCode>" + merchants.get(id) + "</merchantCode></body>";
            }
        } else if ("SMZF007".equals(tranCode)) {
            String code = merchants.get(String.valueOf(tag(xml, "merchantId")));
            body = code == null ? head("E", "商户不存在") + "<body/>" : head("S", "查询成功") + "<body><merchantCode>" + code + "</merchantCode></body>";
        } else if ("SMZF002".equals(tranCode)) {
            body = empty(tag(xml, "totalAmount")) ? head("E", "交易金额不能为空") + "<body/>"
                    : head("R", "等待用户支付") + "<body><qrCode>https://qr.cmbc.example/" + UUID.randomUUID() + "</qrCode></body>";
        } else if ("SMZF006".equals(tranCode)) {
            body = head("R", "交易处理中，用户未支付") + "<body><oriRespType>R</oriRespType></body>";
        } else {
            body = head("E", "不支持的交易") + "<body/>";
        }
        String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><merchant>" + body + "</merchant>";
        String replyKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        rsa.init(Cipher.ENCRYPT_MODE, cooperatorKey);
        Signature sign = Signature.getInstance("SHA256withRSA");
        sign.initSign(keys.getPrivate());
        sign.update(reply.getBytes(StandardCharsets.UTF_8));
        Base64.Encoder b64 = Base64.getEncoder();
        return "{\"encryptData\":\"" + b64.encodeToString(aes(replyKey, reply)) + "\",\"encryptKey\":\""
                + b64.encodeToString(rsa.doFinal(replyKey.getBytes(StandardCharsets.UTF_8))) + "\",\"signData\":\""
                + b64.encodeToString(sign.sign()) + "\",\"tranCode\":\"" + tranCode + "\",\"reqMsgId\":\"" + f.get("reqMsgId") + "\"}";
    }

    private static String head(String type, String msg) {
        return "<head><respType>" + type + "</respType><respCode>" + ("S".equals(type) ? "000000" : "E".equals(type) ? "E99999" : "R00000")
                + "</respCode><respMsg>" + msg + "</respMsg><smzfMsgId>" + System.nanoTime() + "</smzfMsgId></head>";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static String aes(int mode, String key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(c.doFinal(data), StandardCharsets.UTF_8);
    }

    private static byte[] aes(String key, String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return c.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }
}
