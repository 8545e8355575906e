// Stand-in for UnionPay's ACP SDK signing service (com.unionpay.acp.sdk, no public artifact), used by 005_pay's UPayAcp
// channel: adds certId and signature (SHA-256 digest of the sorted message, signed SHA256withRSA with the PKCS12 key).
package com.unionpay.acp.sdk;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AcpService {

    public static Map<String, String> sign(Map<String, String> data, String encoding) {
        SDKConfig config = SDKConfig.getConfig();
        try (InputStream in = new FileInputStream(config.getSignCertPath())) {
            KeyStore ks = KeyStore.getInstance(config.getSignCertType());
            char[] pwd = config.getSignCertPwd() == null ? new char[0] : config.getSignCertPwd().toCharArray();
            ks.load(in, pwd);
            String alias = ks.aliases().nextElement();
            Map<String, String> out = new HashMap<>(data);
            out.put("certId", new BigInteger(1, ((X509Certificate) ks.getCertificate(alias)).getSerialNumber().toByteArray()).toString());
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : new TreeMap<>(out).entrySet()) {
                // Skips only null values; UnionPay's SDK also drops blank ones before signing.
                if ("signature".equals(e.getKey()) || e.getValue() == null) continue;
                if (sb.length() > 0) sb.append('&');
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(Charset.forName(encoding)));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            // Always signs SHA256withRSA over the SHA-256 hex digest; UnionPay's SDK picks the
            // algorithm from the message's version and signMethod fields (SHA-1 for 5.0.0).
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign((PrivateKey) ks.getKey(alias, pwd));
            s.update(hex.toString().getBytes(Charset.forName(encoding)));
            out.put("signature", Base64.getEncoder().encodeToString(s.sign()));
            return out;
        } catch (Exception e) {
            throw new IllegalStateException("签名失败:" + e.getMessage(), e);
        }
    }
}
