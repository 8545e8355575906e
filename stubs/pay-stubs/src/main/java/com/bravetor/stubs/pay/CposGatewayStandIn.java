// Stand-in for the C-POS merchant upload service (tbm-server/mcht/UploadsMerchant.json) used by 010_com's CposEnter: the
// request's encryptedSign is the cooperator's SHA1withRSA sign of the sorted parameters, RSA-encrypted to this platform's
// certificate (certificatePem()); a verified request with a merchant name gets a customer id.
package com.bravetor.stubs.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class CposGatewayStandIn extends LoopbackServer {

    private final KeytoolIdentity platform;
    /** Customer ids by merchant name. */
    public final Map<String, String> customers = new ConcurrentHashMap<>();

    /** @param cooperatorCertificate the cooperator's certificate file (its keystore's certificate) */
    public CposGatewayStandIn(String cooperatorCertificate) throws Exception {
        // A new keytool key and certificate is made for each instance, so the client's certStr
        // must come from certificatePem() of this same instance, unlike the C-POS platform, which
        // keeps one certificate.
        platform = new KeytoolIdentity("cposplatform", "PKCS12");
        PublicKey cooperator;
        try (InputStream in = new FileInputStream(cooperatorCertificate)) {
            cooperator = CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey();
        }
        handle("/tbm-server/mcht/UploadsMerchant.json", r -> {
            JSONObject req = JSON.parseObject(r.body);
            try {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, platform.privateKey);
                byte[] enc = Base64.getDecoder().decode(req.getString("encryptedSign"));
                ByteArrayOutputStream sign = new ByteArrayOutputStream();
                for (int i = 0; i < enc.length; i += 256) sign.write(rsa.doFinal(enc, i, Math.min(256, enc.length - i)));
                StringBuilder content = new StringBuilder();
                new TreeMap<>(req).forEach((k, v) -> {
                    if (v == null || v.toString().isEmpty() || k.equals("thdSysNme") || k.equals("encryptedSign") || k.equals("summaryPlain")) return;
                    content.append(content.length() > 0 ? "&" : "").append(k).append('=').append(v);
                });
                Signature s = Signature.getInstance("SHA1withRSA");
                s.initVerify(cooperator);
                s.update(content.toString().getBytes(StandardCharsets.UTF_8));
                if (!s.verify(sign.toByteArray())) return reply("E", "E001", "验签失败", null);
            } catch (Exception e) {
                return reply("E", "E001", "验签失败", null);
            }
            String name = req.getString("merchantName");
            if (name == null || name.isEmpty()) return reply("E", "E002", "商户名称不能为空", null);
            customers.computeIfAbsent(name, n -> "C" + Math.abs(n.hashCode()));
            return reply("S", "000000", "进件成功", customers.get(name));
        });
    }

    /** The platform certificate (PEM text), the client's certStr. */
    public String certificatePem() throws Exception {
        return Files.readString(platform.certificate);
    }

    private static String reply(String type, String code, String message, String customerId) {
        return "{\"reply\":{\"returnCode\":{\"type\":\"" + type + "\",\"code\":\"" + code + "\",\"message\":\"" + message + "\"}"
                + (customerId == null ? "" : ",\"customerId\":\"" + customerId + "\"") + "}}";
    }
}
