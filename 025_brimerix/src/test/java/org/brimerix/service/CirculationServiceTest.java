/*
 * Starts a local web-service stub server, builds a circulation client from its WSDL address, and
 * checks that asking twice for a new user id gives a larger second value.
 */
package org.brimerix.service;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;

import org.junit.jupiter.api.Test;

import com.bravetor.stubs.ws.WsStubs;

/** Library example: asking the circulation service for new user ids. */
class CirculationServiceTest {

    @Test
    void handsOutNewUserIds() throws Exception {
        try (WsStubs stubs = WsStubs.start(0)) {
            ICirculation circulation = new CirculationService(
                    new URL(stubs.url(com.bravetor.stubs.ws.CirculationService.PATH) + "?wsdl")).getCirculationPort();

            // The second id must be strictly greater, so two equal ids fail the test.
            long first = circulation.getNUserid();
            assertTrue(circulation.getNUserid() > first);
        }
    }
}
