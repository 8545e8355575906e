// Stand-in for ChinaPay's order query (the NewUPay channel's query_url) used by 005_pay: checks the merchant's
// Signature with the merchant certificate and answers that the order is not paid (respCode 1003); an order a test put
// into orders (MerOrderNo -> OrderStatus, 0000 paid) is answered as found (respCode 0000) with that OrderStatus.
package com.bravetor.stubs.pay;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class ChinaPayStandIn extends LoopbackServer {
    public final Map<String, String> orders = new ConcurrentHashMap<>();

    public ChinaPayStandIn(String merchantCertificate) throws Exception {
        PublicKey merchant;
        try (InputStream in = new FileInputStream(merchantCertificate)) {
            merchant = CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey();
        }
        handle("/chinapay/query", r -> {
            Map<String, String> f = r.form();
            StringBuilder content = new StringBuilder();
            new TreeMap<>(f).forEach((k, v) -> {
                if (k.equals("Signature") || k.equals("CertId") || v.isEmpty()) return;
                content.append(content.length() > 0 ? "&" : "").append(k).append('=').append(v);
            });
            try {
                Signature s = Signature.getInstance("SHA512withRSA");
                s.initVerify(merchant);
                s.update(content.toString().getBytes(StandardCharsets.UTF_8));
                if (f.get("Signature") == null || !s.verify(Base64.getDecoder().decode(f.get("Signature"))))
                    return "respCode=9001&respMsg=signature+error";
            } catch (Exception e) {
                return "respCode=9001&respMsg=signature+error";
            }
            String status = orders.get(f.get("MerOrderNo"));
            if (status != null)
                return "respCode=0000&respMsg=success&MerId=" + f.get("MerId") + "&MerOrderNo=" + f.get("MerOrderNo") + "&OrderStatus=" + status;
            return "respCode=1003&respMsg=order+not+paid&MerId=" + f.get("MerId") + "&MerOrderNo=" + f.get("MerOrderNo") + "&OrderStatus=0001";
        });
    }
}
