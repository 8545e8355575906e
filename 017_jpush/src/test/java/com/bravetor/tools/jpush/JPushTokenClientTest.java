package com.bravetor.tools.jpush;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.bravetor.stubs.ws.PushService;

/** The request token 006's PushReaderMessageJob sends: the push relay stand-in recovers the secret from it. */
class JPushTokenClientTest {

    @Test
    void tokenCarriesTheSecret() {
        String token = JPushTokenClient.generateRequestToken();
        assertEquals(42, token.length());
        assertEquals("YOUR_JPUSH_TOKEN", PushService.secretOf(token));
    }
}
