package com.meldavo.alipay;

import com.bravetor.stubs.pay.AlipayMapiStandIn;
import com.bravetor.stubs.pay.LoopbackServer;
import com.meldavo.alipay.util.AlipaySubmit;
import org.junit.jupiter.api.Test;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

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

    @Test
    void cancelAnsweredOnRetryGivesTheAnswer() throws Exception {
        String sign = new AlipaySubmit("oskey", "").buildRequestMysign(Map.of("result_code", "SUCCESS"));
        AtomicInteger calls = new AtomicInteger();
        try (LoopbackServer gateway = new LoopbackServer()) {
            gateway.handle("/gateway.do", r -> {
                if (calls.incrementAndGet() == 1) throw new IllegalStateException("lost");
                return "<?xml version=\"1.0\" encoding=\"utf-8\"?><alipay><is_success>T</is_success><response><alipay>"
                        + "<result_code>SUCCESS</result_code></alipay></response><sign>" + sign + "</sign></alipay>";
            });
            AlipayOverSea alipay = new AlipayOverSea();
            alipay.setPartnerID("2088000000000002");
            alipay.setKey("oskey");
            alipay.setAlipayUrl(gateway.url("/gateway.do"));
            assertEquals("SUCCESS", alipay.cancel("OS-1").getCancelResult());
        }
    }
}
