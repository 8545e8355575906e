package com.meldavo.weixin;

import com.bravetor.stubs.pay.WeixinPayStandIn;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class WeixinOverSeaTest {

    @Test
    void yenBarcodePayWaitsForPasswordAndEmptyFeeIsRefused() throws Exception {
        try (WeixinPayStandIn gateway = new WeixinPayStandIn().merchant("1900000200", "oskey0123")) {
            WeixinOverSea weixin = new WeixinOverSea();
            weixin.setAppID("wx6666666666666666");
            weixin.setMchID("1900000200");
            weixin.setKey("oskey0123");
            weixin.setBSCpayUrl(gateway.url("/pay/micropay"));
            WxOverSeaBSCPayRequest req = new WxOverSeaBSCPayRequest();
            req.setTradeName("Library card");
            req.setTradeNo("OS-1");
            req.setFee("1200");
            req.setFeeType("JPY");
            req.setAuthCode("134567890123456789");
            WxOverSeaBSCPayResponse res = weixin.BSCPay(req);
            assertEquals("UNKNOW", res.getPayResult());
            assertEquals("12", gateway.orders.get("OS-1").totalFee);

            WxOverSeaBSCPayRequest empty = new WxOverSeaBSCPayRequest();
            empty.setTradeNo("OS-2");
            assertEquals("金额错误", weixin.BSCPay(empty).getResultMsg());
        }
    }
}
