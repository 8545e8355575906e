// Stand-in for the OPS QR-pay gateway (gateway/index.do) used by 010_com's OPSQRPay: requests are "k=v&..&signMsg=md5(..&key=)";
// replies are <response><message>..</message><signMsg>..</signMsg></response> signed SHA1withRSA with the gateway key whose
// certificate file is certificate(). QR orders are created and stay unpaid.
package com.bravetor.stubs.pay;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OpsGatewayStandIn extends LoopbackServer {

    private final KeytoolIdentity identity;
    /** Orders by mchtOrderNo: the QR code given out. */
    public final Map<String, String> orders = new ConcurrentHashMap<>();

    public OpsGatewayStandIn(String key) throws Exception {
        identity = new KeytoolIdentity("ops", "PKCS12");
        handle("/gateway/index.do", r -> {
            int i = r.body.indexOf("&signMsg=");
            if (i < 0 || !ItsGatewayStandIn.md5(r.body.substring(0, i) + "&key=" + key).equals(r.body.substring(i + 9).trim()))
                return "<!--error签名错误rorre-->";
            Map<String, String> f = r.form();
            String no = f.get("mchtOrderNo");
            String message;
            if (f.containsKey("amount")) {
                if (no == null || !String.valueOf(f.get("amount")).matches("\\d+")) return "<!--error金额格式错误rorre-->";
                orders.put(no, "https://qr.ops.example/" + UUID.randomUUID());
                message = "<message><respCode>000000</respCode><respMsg>下单成功</respMsg><mchtOrderNo>" + no
                        + "</mchtOrderNo><qrCode>" + orders.get(no) + "</qrCode></message>";
            } else {
                message = orders.containsKey(no)
                        ? "<message><respCode>100002</respCode><respMsg>订单未支付</respMsg><mchtOrderNo>" + no + "</mchtOrderNo></message>"
                        : "<message><respCode>300001</respCode><respMsg>订单不存在</respMsg></message>";
            }
            try {
                Signature s = Signature.getInstance("SHA1withRSA");
                s.initSign(identity.privateKey);
                s.update(message.getBytes(StandardCharsets.UTF_8));
                return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + message + "<signMsg>"
                        + Base64.getEncoder().encodeToString(s.sign()) + "</signMsg></response>";
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The gateway's certificate file (the client's cerPath). */
    public String certificate() {
        return identity.certificate.toString();
    }
}
