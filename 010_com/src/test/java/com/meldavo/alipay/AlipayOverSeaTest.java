package com.meldavo.alipay;

import com.bravetor.stubs.pay.AlipayMapiStandIn;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AlipayOverSeaTest {

    @Test
    void barcodePayLeavesBuyerPayingAndEmptyAmountFails() throws Exception {
        try (AlipayMapiStandIn gateway = new AlipayMapiStandIn("2088000000000002", "oskey")) {
            AlipayOverSea alipay = new AlipayOverSea();
            alipay.setPartnerID("2088000000000002");
            alipay.setKey("oskey");
            alipay.setAlipayUrl(gateway.url("/gateway.do"));
            AliOverSeaBSCPayRequest req = new AliOverSeaBSCPayRequest();
            req.setCurrency("THB");
            req.setPayCode("289110334129276736");
            req.setTradeName("Library card");
            req.setTradeNo("OS-1");
            req.setTransAmount("500");
            req.setTransCreateTime("20261217121803");
            AliOverSeaBSCPayResponse res = alipay.BSCPay(req);
            assertEquals("UNKNOW", res.getPayResult());
            assertEquals("WAIT_BUYER_PAY", gateway.trades.get("OS-1"));

            req.setTradeNo("OS-2");
            req.setTransAmount("");
            assertEquals("FAIL", alipay.BSCPay(req).getPayResult());
        }
    }
}
