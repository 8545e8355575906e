package com.meldavo.alipay;

import com.bravetor.stubs.pay.AlipayMapiStandIn;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AlipayTest {

    @Test
    void qrCodeOrderStaysUnpaidAndEmptyAmountIsRefused() throws Exception {
        try (AlipayMapiStandIn gateway = new AlipayMapiStandIn("2088000000000001", "md5key0123")) {
            Alipay alipay = new Alipay();
            alipay.setPartnerID("2088000000000001");
            alipay.setKey("md5key0123");
            alipay.setAlipayUrl(gateway.url("/gateway.do"));
            AliCSBPayRequest req = new AliCSBPayRequest();
            req.setTradeNo("ALI-1");
            req.setTradeName("借书卡工本费");
            req.setTotalFee("10.00");
            AliQrCodeResponse qr = alipay.CSBPay(req);
            assertEquals("SUCCESS", qr.getQrcodeResult());
            assertTrue(qr.getQrcode().startsWith("https://qr.alipay.com/"));
            assertEquals("WAIT_BUYER_PAY", alipay.query("ALI-1").getTradeStatus());

            AliCSBPayRequest empty = new AliCSBPayRequest();
            empty.setTradeNo("ALI-2");
            empty.setTradeName("借书卡工本费");
            empty.setTotalFee("");
            AliQrCodeResponse refused = alipay.CSBPay(empty);
            assertEquals("FAIL", refused.getQrcodeResult());
            assertEquals("参数无效", refused.getResultMsg());
        }
    }
}
