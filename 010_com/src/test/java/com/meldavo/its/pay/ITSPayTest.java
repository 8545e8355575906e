package com.meldavo.its.pay;

import com.bravetor.stubs.pay.ItsGatewayStandIn;
import com.meldavo.its.request.Envelope;
import com.meldavo.its.request.Head;
import com.meldavo.its.request.TxInfo;
import com.meldavo.its.response.CommonResponse;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ITSPayTest {

    @Test
    void scanPayGivesQrCodeStaysUnpaidAndWrongKeyIsRefused() throws Exception {
        try (ItsGatewayStandIn gateway = new ItsGatewayStandIn("itskey123")) {
            ITSPay its = new ITSPay();
            its.setPostURL(gateway.url("/its-pg-app/request"));
            its.setKey("itskey123");
            CommonResponse qr = its.CSBPay(order("T20260001"));
            assertEquals("SUCCESS", qr.getRequestResult());
            assertEquals("SUCCESS", qr.getTradeResult());
            assertEquals(gateway.orders.get("T20260001"), qr.getQrCode());

            CommonResponse state = its.query("T20260001", "20261217", "ACC01");
            assertEquals("UNKNOW", state.getTradeResult());
            assertEquals("100000", state.getRetCode());

            its.setKey("wrong");
            CommonResponse refused = its.CSBPay(order("T20260002"));
            assertEquals("FAIL", refused.getRequestResult());
            assertEquals("签名错误", refused.getRequestMsg());
        }
    }

    private static Envelope order(String trace) {
        Head head = new Head();
        head.setVersionNo("1.0");
        head.setAccessId("ACC01");
        head.setBusinessType("100018");
        head.setPayType(ITSPay.PAYTYPE_CSB);
        head.setTransCode(ITSPay.TRANSCODE_TRANS);
        head.setTraceNo(trace);
        head.setTransDate("20261217");
        head.setTransTime("101010");
        TxInfo tx = new TxInfo();
        tx.setTransAmount(100);
        tx.setCurrency("156");
        tx.setBankCode(ITSPay.BANK_CODE_WEIXIN);
        Envelope envelope = new Envelope();
        envelope.setHead(head);
        envelope.setTxInfo(tx);
        return envelope;
    }
}
