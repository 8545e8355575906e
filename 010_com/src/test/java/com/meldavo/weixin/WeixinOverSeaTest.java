package com.meldavo.weixin;

import com.bravetor.stubs.pay.WeixinPayStandIn;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class WeixinOverSeaTest {

    @Test
    void yenBarcodePayWaitsForPasswordAndEmptyFeeIsRefused() throws Exception {
        try (WeixinPayStandIn gateway = new WeixinPayStandIn().merchant("1900000200", "oskey0123")) {
            WeixinOverSea weixin = client(gateway);
            WxOverSeaBSCPayResponse res = weixin.BSCPay(yenOrder("OS-1"));
            assertEquals("UNKNOW", res.getPayResult());
            assertEquals("12", gateway.orders.get("OS-1").totalFee);

            WxOverSeaBSCPayRequest empty = new WxOverSeaBSCPayRequest();
            empty.setTradeNo("OS-2");
            assertEquals("金额错误", weixin.BSCPay(empty).getResultMsg());
        }
    }

    @Test
    void paidQueryWithoutRateReportsPaid() throws Exception {
        try (WeixinPayStandIn gateway = new WeixinPayStandIn().merchant("1900000200", "oskey0123")) {
            WeixinOverSea weixin = client(gateway);
            weixin.BSCPay(yenOrder("OS-3"));
            gateway.markPaid("OS-3");

            WxOverSeaQueryResponse res = weixin.query("OS-3");
            assertEquals("SUCCESS", res.getTradeStatus());
            assertEquals("支付成功", res.getResultMsg());
        }
    }

    private static WeixinOverSea client(WeixinPayStandIn gateway) {
        WeixinOverSea weixin = new WeixinOverSea();
        weixin.setAppID("wx6666666666666666");
        weixin.setMchID("1900000200");
        weixin.setKey("oskey0123");
        weixin.setBSCpayUrl(gateway.url("/pay/micropay"));
        weixin.setQueryUrl(gateway.url("/pay/orderquery"));
        return weixin;
    }

    private static WxOverSeaBSCPayRequest yenOrder(String tradeNo) {
        WxOverSeaBSCPayRequest req = new WxOverSeaBSCPayRequest();
        req.setTradeName("Library card");
        req.setTradeNo(tradeNo);
        req.setFee("1200");
        req.setFeeType("JPY");
        req.setAuthCode("134567890123456789");
        return req;
    }
}
