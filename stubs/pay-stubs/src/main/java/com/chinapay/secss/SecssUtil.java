// Stand-in for ChinaPay's signing SDK (com.chinapay.secss, no public artifact), used by 005_pay's NewUPay channel:
// signs a message with the merchant's PKCS12 key and verifies with the gateway's X.509 certificate.
package com.chinapay.secss;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

public class SecssUtil {

    private PrivateKey privateKey;
    private PublicKey publicKey;
    private Set<String> invalidFields = new HashSet<>();
    private String signatureField = "Signature";
    private String sign;
    private String errCode;
    private String errMsg;

    /** Loads the properties file (sign.file, sign.file.password, sign.cert.type, sign.invalid.fields, verify.file, signature.field). */
    public boolean init(String path) {
        try (InputStream in = new FileInputStream(path)) {
            Properties p = new Properties();
            p.load(in);
            KeyStore ks = KeyStore.getInstance(p.getProperty("sign.cert.type", "PKCS12"));
            char[] pwd = p.getProperty("sign.file.password", "").toCharArray();
            try (InputStream k = new FileInputStream(p.getProperty("sign.file"))) {
                ks.load(k, pwd);
            }
            String alias = ks.aliases().nextElement();
            privateKey = (PrivateKey) ks.getKey(alias, pwd);
            try (InputStream c = new FileInputStream(p.getProperty("verify.file"))) {
                publicKey = CertificateFactory.getInstance("X.509").generateCertificate(c).getPublicKey();
            }
            invalidFields = new HashSet<>(Arrays.asList(p.getProperty("sign.invalid.fields", "").split(",")));
            signatureField = p.getProperty("signature.field", "Signature");
            return ok();
        } catch (Exception e) {
            return fail("01", "初始化失败:" + e.getMessage());
        }
    }

    private String content(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : new TreeMap<>(map).entrySet()) {
            if (invalidFields.contains(e.getKey()) || e.getValue() == null || e.getValue().toString().isEmpty()) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    public void sign(Map<String, ?> map) {
        try {
            Signature s = Signature.getInstance("SHA512withRSA");
            s.initSign(privateKey);
            s.update(content(map).getBytes(StandardCharsets.UTF_8));
            sign = Base64.getEncoder().encodeToString(s.sign());
            ok();
        } catch (Exception e) {
            fail("02", "签名失败:" + e.getMessage());
        }
    }

    public void verify(Map<String, ?> map) {
        try {
            Object value = map.get(signatureField);
            Signature s = Signature.getInstance("SHA512withRSA");
            s.initVerify(publicKey);
            s.update(content(map).getBytes(StandardCharsets.UTF_8));
            if (value != null && s.verify(Base64.getDecoder().decode(value.toString()))) ok();
            else fail("03", "验签失败");
        } catch (Exception e) {
            fail("03", "验签失败:" + e.getMessage());
        }
    }

    private boolean ok() { errCode = "00"; errMsg = ""; return true; }

    private boolean fail(String code, String msg) { errCode = code; errMsg = msg; return false; }

    public String getSign() { return sign; }

    public String getErrCode() { return errCode; }

    public String getErrMsg() { return errMsg; }
}
