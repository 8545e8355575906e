package com.dalsalin.enter.domain;

import com.bravetor.stubs.pay.CposGatewayStandIn;
import com.bravetor.stubs.pay.KeytoolIdentity;
import com.bravetor.stubs.pay.LoopbackServer;
import com.dalsalin.enter.request.CposEnterRequest;
import com.dalsalin.enter.response.CposEnterResponse;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CposEnterTest {

    @Test
    void signedMerchantIsEnteredAndNamelessOneIsRefused() throws Exception {
        KeytoolIdentity cooperator = new KeytoolIdentity("cposdemo", "JKS");
        try (CposGatewayStandIn platform = new CposGatewayStandIn(cooperator.certificate.toString())) {
            CposEnter enter = new CposEnter();
            enter.reqUrl = platform.url("/tbm-server/mcht/UploadsMerchant.json");
            enter.ksPath = cooperator.keystore.toString();
            enter.password = cooperator.password;
            enter.alias = cooperator.alias;
            enter.certStr = platform.certificatePem();
            CposEnterRequest req = new CposEnterRequest();
            req.setMerchantName("示例图书馆书店");
            req.setMerchantShortName("书店");
            req.setTelephone("0371-0000000");
            CposEnterResponse res = enter.Enter(req);
            assertEquals("SUCCESS", res.getResult());
            assertEquals(platform.customers.get("示例图书馆书店"), res.getCustomerId());

            CposEnterRequest nameless = new CposEnterRequest();
            nameless.setTelephone("0371-0000000");
            CposEnterResponse refused = enter.Enter(nameless);
            assertEquals("FAIL", refused.getResult());
            assertEquals("商户名称不能为空", refused.getResultMsg());
        }
    }

    @Test
    void unreadableOrMissingReplyGivesFail() throws Exception {
        KeytoolIdentity cooperator = new KeytoolIdentity("cposdemo", "JKS");
        CposEnter enter = new CposEnter();
        enter.ksPath = cooperator.keystore.toString();
        enter.password = cooperator.password;
        enter.alias = cooperator.alias;
        CposEnterRequest req = new CposEnterRequest();
        req.setMerchantName("示例图书馆书店");
        try (LoopbackServer platform = new LoopbackServer()) {
            platform.handle("/tbm-server/mcht/UploadsMerchant.json", r -> "<html>维护中</html>");
            enter.reqUrl = platform.url("/tbm-server/mcht/UploadsMerchant.json");
            assertEquals("返回数据解析出错！", enter.Enter(req).getResultMsg());
        }
        // the platform is gone now: the post answers nothing
        assertEquals("返回数据解析出错！", enter.Enter(req).getResultMsg());
    }
}
