/*
 * Registers a reader card through the generated card-service client and then changes its type. It
 * checks both the response codes and the card record the stub keeps.
 */
package cn.com.pririlor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URL;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

import com.bravetor.stubs.ws.ReaderCardService;
import com.bravetor.stubs.ws.WsStubs;

/** Card registration and card-type upgrade, the two card-port calls 006 makes (there by hand-built XML). */
class ICardServiceTest {

    @Test
    void registersACardAndUpgradesItsType() throws Exception {
        try (WsStubs stubs = WsStubs.start(0)) {
            // The client is built from the stub's WSDL URL plus the service QName in the stub's
            // namespace, so its calls go to the stubs started above rather than to a fixed
            // endpoint.
            ICardService port = new ICardServiceService(new URL(stubs.url(ReaderCardService.CARD_PATH) + "?wsdl"),
                    new QName(ReaderCardService.NS, "ICardServiceService")).getICardServicePort();

            ReqRegisterUserinfo reader = new ReqRegisterUserinfo();
            reader.setCardNo("R0002");
            reader.setFullname("Wang Wu");
            reader.setVoucherNo("110101199202021234");
            reader.setCardType("11");
            reader.setDeposit(100.0);
            reader.setCardReceive("N");
            assertEquals("200", port.registerUserinfoCard(reader).getRespCode());

            ReqCType upgrade = new ReqCType();
            upgrade.setCardNo("R0002");
            upgrade.setNewCardTypeCode("21");
            assertEquals("200", port.updateCType(upgrade).getRespCode());
            // Reads the stub's own record, so the test shows the new type code was stored and not
            // just acknowledged.
            assertEquals("21", stubs.readerCard.card("R0002").get("cardType"));
        }
    }
}
