package com.interfaces.yfs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URL;
import java.util.Map;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

import com.bravetor.stubs.ws.ReaderCardService;
import com.bravetor.stubs.ws.WsStubs;

/** Library example: reporting a card lost through the older card-port client. */
class ICardServiceTest {

    @Test
    void reportsACardLost() throws Exception {
        try (WsStubs stubs = WsStubs.start(0)) {
            stubs.readerCard.registerCard(Map.of("cardNo", "R0003", "fullname", "Zhao Liu"));
            ICardService port = new ICardServiceService(new URL(stubs.url(ReaderCardService.CARD_PATH) + "?wsdl"),
                    new QName(ReaderCardService.NS, "ICardServiceService")).getICardServicePort();

            RespLostCard resp = port.lostCard("R0003");
            assertEquals("200", resp.getRespCode());
            assertEquals(ReaderCardService.STATE_LOST, stubs.readerCard.card("R0003").get("cardState"));
        }
    }
}
