/*
 * Posts a fixed JSON query to the stub finance endpoint through SendHttpsPOST and checks that the
 * reply contains a returnCode of 00000000 and a paystatus of 0. A null reply would fail with a
 * NullPointerException rather than an assertion message.
 */
package org.m.base.util.http;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.bravetor.stubs.ws.FinanceQueryService;
import com.bravetor.stubs.ws.WsStubs;

/** The WeChat payment query 006's FinanceServiceImpl.paySucWxForDG posts through HttpsUtil. */
class HttpsUtilTest {

    @Test
    void postsTheFinanceQuery() throws Exception {
        try (WsStubs stubs = WsStubs.start(0)) {
            String reply = HttpsUtil.SendHttpsPOST(stubs.url(FinanceQueryService.PATH),
                    "{\"originorderid\":\"D0001\",\"timestamp\":\"20260101120000\",\"checkinfo\":\"c2ln\"}");
            assertTrue(reply.contains("\"returnCode\":\"00000000\"") && reply.contains("\"paystatus\":\"0\""), reply);
        }
    }
}
