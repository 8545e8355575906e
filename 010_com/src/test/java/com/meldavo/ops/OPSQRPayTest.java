package com.meldavo.ops;

import com.bravetor.stubs.pay.OpsGatewayStandIn;
import com.meldavo.ops.request.OPSCSBPayRequest;
import com.meldavo.ops.request.OPSPayQueryRequest;
import com.meldavo.ops.response.OPSCSBPayResponse;
import org.junit.jupiter.api.Test;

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
}
