/*
 * Requests a path the stub server does not serve and checks that HttpUtil.GET reports an error
 * whose status text contains 404 and whose content holds the Not Found body.
 */
package org.m.base.util.http;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.bravetor.stubs.ws.WsStubs;

class HttpUtilTest {

    @Test
    void notFoundGivesTheErrorResultWithStatusAndBody() throws Exception {
        try (WsStubs stubs = WsStubs.start(0)) {
            HttpData data = HttpUtil.GET(stubs.url("/no/such/service"));
            assertTrue(data.isError() && data.getResponseCodeStr().contains("404"), data.getResponseCodeStr());
            assertTrue(data.getContent().contains("Not Found"), data.getContent());
        }
    }
}
