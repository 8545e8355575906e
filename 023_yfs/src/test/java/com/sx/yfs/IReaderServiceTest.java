/*
 * Starts a local web-service stub, registers one reader card in it, builds the generated SOAP
 * client from the stub's WSDL address, and looks readers up by full name and ID number. A matching
 * pair must return code 200 with the card's number and deposit, and an unknown name must not
 * return 200.
 */
package com.sx.yfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.net.URL;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.bravetor.stubs.ws.ReaderCardService;
import com.bravetor.stubs.ws.WsStubs;

/** Reader lookup by name and ID number, as 006's MobileAlipayController does before a card registration. */
class IReaderServiceTest {

    @Test
    void findsARegisteredReaderAndRefusesAnUnknownOne() throws Exception {
        try (WsStubs stubs = WsStubs.start(0)) {
            stubs.readerCard.registerCard(Map.of("cardNo", "R0001", "fullname", "Zhang San", "voucherNo", "110101199001011234",
                    "cardType", "11", "deposit", "100.0"));
            // The client fetches the WSDL from the running stub, so the stub must be started
            // before this line; the card is registered first so the lookup can find it.
            IReaderService port = new IReaderServiceService(new URL(stubs.url(ReaderCardService.READER_PATH) + "?wsdl"))
                    .getIReaderServicePort();

            ReqSearchUserInfo found = port.getUserInfoByFullNme("Zhang San", "110101199001011234");
            assertEquals("200", found.getRespCode());
            assertEquals("R0001", found.getCardNo());
            assertEquals(100.0, found.getDeposit());

            ReqSearchUserInfo unknown = port.getUserInfoByFullNme("Li Si", "110101199001011234");
            assertNotEquals("200", unknown.getRespCode());
        }
    }
}
