package com.meldavo.ops;

import com.bravetor.stubs.pay.KeytoolIdentity;
import com.bravetor.stubs.pay.LoopbackServer;
import com.bravetor.stubs.pay.OpsGatewayStandIn;
import com.meldavo.ops.request.OPSCSBPayRequest;
import com.meldavo.ops.request.OPSPayQueryRequest;
import com.meldavo.ops.request.OPSRefundRequest;
import com.meldavo.ops.response.OPSCSBPayResponse;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.Base64;

import static org.junit.jupiter.api.Assertions.*;

class OPSQRPayTest {

    @Test
    void qrOrderIsSignedUnpaidAndWrongKeyIsRefused() throws Exception {
        try (OpsGatewayStandIn gateway = new OpsGatewayStandIn("opskey")) {
            OPSQRPay ops = new OPSQRPay();
            ops.setKey("opskey");
            ops.setQRPayPostURL(gateway.url("/gateway/index.do"));
            ops.setCerPath(gateway.certificate());
            OPSCSBPayRequest req = new OPSCSBPayRequest();
            req.setVersion(OPSQRPay.VERSION_CSB);
            req.setPayType(OPSQRPay.PAT_TYPE_WEIXIN);
            req.setMchtId("M100");
            req.setMchtOrderNo("OPS-1");
            req.setAmount("100");
            req.setGoodsName("打印费");
            OPSCSBPayResponse res = ops.CSBPay(req);
            assertEquals("SUCCESS", res.getTradeResult());
            assertEquals(gateway.orders.get("OPS-1"), res.getQrCode());

            OPSPayQueryRequest query = new OPSPayQueryRequest();
            query.setVersion(OPSQRPay.VERSION_QUERY);
            query.setMchtId("M100");
            query.setMchtOrderNo("OPS-1");
            assertEquals("UNKNOW", ops.PayQuery(query).getTradeResult());

            ops.setKey("wrong");
            req.setMchtOrderNo("OPS-2");
            OPSCSBPayResponse refused = ops.CSBPay(req);
            assertEquals("FAIL", refused.getTradeResult());
            assertTrue(refused.getTradeMsg().contains("签名错误"));
        }
    }

    @Test
    void signedRefundReplyWithEmptyFieldIsRead() throws Exception {
        KeytoolIdentity gatewayKey = new KeytoolIdentity("ops", "PKCS12");
        String body = "refundResult=20&mchtRefundOrderNo=R-1&refundDatetime=20261218120000&remark=";
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(gatewayKey.privateKey);
        s.update(body.getBytes(StandardCharsets.UTF_8));
        String reply = body + "&signMsg=" + Base64.getEncoder().encodeToString(s.sign());
        try (LoopbackServer gateway = new LoopbackServer()) {
            gateway.handle("/gateway/index.do", r -> reply);
            OPSQRPay ops = new OPSQRPay();
            ops.setKey("opskey");
            ops.setQRPayPostURL(gateway.url("/gateway/index.do"));
            ops.setCerPath(gatewayKey.certificate.toString());
            OPSRefundRequest req = new OPSRefundRequest();
            req.setVersion(OPSQRPay.VERSION_REFUND);
            req.setMchtId("M100");
            req.setMchtOrderNo("OPS-1");
            req.setMchtRefundOrderNo("R-1");
            req.setRefundAmount("100");
            assertEquals("SUCCESS", ops.Refund(req).getTradeResult());
        }
    }
}
