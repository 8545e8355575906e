package com.meldavo.weixin;

import com.bravetor.stubs.pay.WeixinPayStandIn;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class WeixinTest {

    @Test
    void barcodePayWaitsForPasswordAndWrongKeyIsRefused() throws Exception {
        try (WeixinPayStandIn gateway = new WeixinPayStandIn().merchant("1900000109", "wxkey0123456789")) {
            Weixin weixin = client(gateway, "wxkey0123456789");
            WxBSCPayRequest req = new WxBSCPayRequest();
            req.setTradeName("打印费");
            req.setTradeNo("BSC-1");
            req.setFee("150");
            req.setLocalIP("127.0.0.1");
            req.setAuthCode("134567890123456789");
            WxBSCPayResponse res = weixin.BSCPay(req);
            assertEquals("UNKNOW", res.getPayResult());
            assertEquals("需要用户输入支付密码", res.getResultMsg());
            assertEquals("USERPAYING", weixin.query("BSC-1").getTradeStatus());

            WxBSCPayRequest again = new WxBSCPayRequest();
            again.setTradeName("打印费");
            again.setTradeNo("BSC-2");
            again.setFee("150");
            again.setAuthCode("134567890123456789");
            WxBSCPayResponse refused = client(gateway, "wrong").BSCPay(again);
            assertEquals("UNKNOW", refused.getPayResult());
            assertEquals("签名错误", refused.getResultMsg());
            assertEquals(null, gateway.orders.get("BSC-2"));
        }
    }

    @Test
    void queryRefusedByGatewayKeepsItsMessage() throws Exception {
        try (WeixinPayStandIn gateway = new WeixinPayStandIn().merchant("1900000109", "wxkey0123456789")) {
            WxQueryResponse res = client(gateway, "wrong").query("Q-1");
            assertEquals("FAIL", res.getQueryResult());
            assertEquals("签名错误", res.getResultMsg());
        }
    }

    private static Weixin client(WeixinPayStandIn gateway, String key) {
        Weixin weixin = new Weixin();
        weixin.setAppID("wx8888888888888888");
        weixin.setMchID("1900000109");
        weixin.setKey(key);
        weixin.setBSCpayUrl(gateway.url("/pay/micropay"));
        weixin.setQueryUrl(gateway.url("/pay/orderquery"));
        return weixin;
    }
}
