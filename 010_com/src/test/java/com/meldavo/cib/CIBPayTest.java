package com.meldavo.cib;

import com.bravetor.stubs.pay.WeixinPayStandIn;
import com.meldavo.cib.request.CIBCSBPayRequest;
import com.meldavo.cib.response.CIBQrCodeResponse;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CIBPayTest {

    @Test
    void scanPayGetsQrCodeAndEmptyAmountIsRefused() throws Exception {
        try (WeixinPayStandIn gateway = new WeixinPayStandIn().merchant("7551000001", "cibkey0123")) {
            CIBPay cib = new CIBPay();
            cib.setAppID("wx7777777777777777");
            cib.setMchID("7551000001");
            cib.setKey("cibkey0123");
            cib.setCSBpayUrl(gateway.url("/pay/unifiedorder"));
            CIBCSBPayRequest req = new CIBCSBPayRequest();
            req.setTradeName("自习室预约");
            req.setTradeNo("CSB-1");
            req.setFee("200");
            req.setLocalIP("127.0.0.1");
            CIBQrCodeResponse res = cib.CSBPay(req);
            assertEquals("SUCCESS", res.getQrcodeResult());
            assertTrue(res.getQrcode().startsWith("weixin://wxpay/"));
            assertEquals("NOTPAY", gateway.orders.get("CSB-1").state);

            CIBCSBPayRequest empty = new CIBCSBPayRequest();
            empty.setTradeName("自习室预约");
            empty.setTradeNo("CSB-2");
            assertEquals("FAIL", cib.CSBPay(empty).getQrcodeResult());
        }
    }
}
