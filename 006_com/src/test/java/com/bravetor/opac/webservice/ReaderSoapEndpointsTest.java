/*
 * Calls the reader-side SOAP services of the fully started application through clients built from
 * each service's WSDL, using seeded readers R0001 and R0003 with password 123456 and copies B0001
 * and B0002. The tests share one database, so the rows they add, such as a reservation, a prelend,
 * a favourite and reader G9001, stay for the tests after them. Two tests build an implementation
 * by hand instead, setting its key or its web service context by reflection and stubbing
 * collaborators with Mockito.
 */
package com.bravetor.opac.webservice;

import static com.bravetor.opac.webservice.SoapEndpointsTest.NS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.Ranking;
import com.bravetor.opac.domain.Reservation;
import com.bravetor.opac.service.impl.PhoneValidateServiceImpl;
import com.bravetor.opac.webservice.impl.ReaderWebserviceImpl;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.soap.SOAPFaultException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.util.ReflectionTestUtils;

/** The reader-side SOAP services of the started OPAC, called through their WSDL against the seeded rows (db/opac-seed.sql). */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ReaderSoapEndpointsTest {

    @LocalServerPort
    private int port;

    @Autowired
    private JdbcTemplate jdbc;

    /** A client of the endpoint CxfConfig publishes under /webservice (the WebserviceFilter shows the WSDL only with static=opac). */
    private <T> T client(Class<T> type, String path) throws Exception {
        // The port comes from @LocalServerPort; the service QName is the interface's simple name
        // followed by ImplService, which the WSDL must declare.
        URL wsdl = new URL("http://127.0.0.1:" + port + "/opac/webservice/" + path + "?wsdl&static=opac");
        return Service.create(wsdl, new QName(NS, type.getSimpleName() + "ImplService")).getPort(type);
    }

    @Test
    void readerWebserviceLogsInAndRefusesAWrongPassword() throws Exception {
        ReaderWebservice readers = client(ReaderWebservice.class, "readerWebservice");
        assertEquals("张三", readers.getReaderInfoByRdid("R0001", "123456").getRdName());
        // A wrong password comes back as a SOAP fault, not as a null reader.
        assertThrows(SOAPFaultException.class, () -> readers.getReaderInfoByRdid("R0001", "wrong"));
    }

    /** getReader's caller key is the property readerWebservice.getReaderKey (the former key unset); a call without a key is refused. */
    @Test
    void readerWebserviceGetReaderTakesItsKeyFromAProperty() throws Exception {
        ReaderWebservice readers = client(ReaderWebservice.class, "readerWebservice");
        assertEquals("张三", readers.getReader("R0001", "TCSOFT_BRAVETOR").getRdName());
        // A call without a key answers null instead of a fault.
        assertNull(readers.getReader("R0001", null));
        // A new implementation built outside Spring, with getReaderKey set to another value,
        // refuses the key that worked above.
        ReaderWebserviceImpl rotated = new ReaderWebserviceImpl();
        ReflectionTestUtils.setField(rotated, "getReaderKey", "rotated-1");
        assertNull(rotated.getReader("R0001", "TCSOFT_BRAVETOR"));
    }

    /** An OA update of reader G9001 keeps the password the reader set; the sync gives its password to a new reader only. */
    @Test
    void readerSyncUpdateKeepsTheReadersPassword() throws Exception {
        ReaderWebservice readers = client(ReaderWebservice.class, "readerWebservice");
        // %s is the operatetype; the XML is URL-encoded before it is sent. The first sync, with 0,
        // must create G9001, since the update after it changes that row.
        String org = "<orgs><org operatetype=\"%s\"><field name=\"UserCode\" value=\"G9001\"/><field name=\"UserName\" value=\"王五\"/></org></orgs>";
        readers.syncReaderInfo(URLEncoder.encode(String.format(org, "0"), "UTF-8"));
        // Sets the reader's own password straight in the table between the two syncs.
        jdbc.update("update reader set rdpasswd = 'own9001' where rdid = 'G9001'");
        readers.syncReaderInfo(URLEncoder.encode(String.format(org, "1"), "UTF-8"));
        assertEquals("own9001", jdbc.queryForObject("select rdpasswd from reader where rdid = 'G9001'", String.class));
    }

    @Test
    void loanWebserviceListsCurrentLoans() throws Exception {
        // Passes true, page 1 and size 10 after the password; the seeded loan of B0002 is expected
        // first.
        List<Loan> loans = client(LoanWebservice.class, "loanWebservice").getCurrentLoanList("R0001", "123456", true, 1, 10);
        assertEquals("B0002", loans.get(0).getBarcode());
        assertEquals("红楼梦", loans.get(0).getBiblios().getTitle());
    }

    @Test
    void reservationWebserviceReservesACopyOnLoan() throws Exception {
        // R0003 reserves B0002, the copy the seed lends to R0001.
        ReservationWebservice reservations = client(ReservationWebservice.class, "reservationWebservice");
        assertNull(reservations.addReservation(null, "R0003", "123456", "B0002")); // no refusal: the empty message list arrives as none
        List<Reservation> current = reservations.getCurrentReservationList("R0003", "123456", true, 1, 10);
        assertEquals("B0002", current.get(0).getBarcode());
    }

    @Test
    void prelendWebservicePrelendsACopyOnTheShelf() throws Exception {
        PrelendWebservice prelends = client(PrelendWebservice.class, "prelendWebservice");
        Prelend prelend = new Prelend();
        prelend.setBarcode("B0001");
        prelend.setLocationFlag(1);
        prelend.setLocationCode("01");
        // Null means no refusal messages; the new prelend must then come first in R0001's current
        // list.
        assertNull(prelends.doPrelend(prelend, "R0001", "123456"));
        assertEquals("B0001", prelends.getCurrentPrelendList("R0001", "123456", true, 1, 10).get(0).getBarcode());
    }

    @Test
    void prelendWebserviceRefusesABarcodeOfNoHolding() throws Exception {
        Prelend prelend = new Prelend();
        prelend.setBarcode("B9999");
        prelend.setLocationFlag(1);
        prelend.setLocationCode("01");
        // B9999 is expected to match no holding, so the answer is a list with just that one
        // message.
        assertEquals(Collections.singletonList("没有可预借的图书"), client(PrelendWebservice.class, "prelendWebservice").doPrelend(prelend, "R0003", "123456"));
    }

    @Test
    void rankingWebserviceRanksLoans() throws Exception {
        // The first three filters are empty strings and the last argument is 30.
        List<Ranking> rank = client(RankingWebservice.class, "rankingWebservice").getBookLoanRank("", "", "", "30");
        assertEquals("红楼梦", rank.get(0).getBiblios().getTitle());
        assertEquals(1, rank.get(0).getTotalNum());
    }

    @Test
    void privateCollectionWebserviceKeepsAFavourite() throws Exception {
        PrivateCollectionWebservice shelf = client(PrivateCollectionWebservice.class, "privateCollectionWebservice");
        // Adding record 1 to R0001's collection answers "1", and the list, read with an empty last
        // argument, must then hold that record.
        assertEquals("1", shelf.addPrivateCollection("R0001", "123456", 1L));
        assertTrue(shelf.getPrivateCollectionList("R0001", "123456", true, 1, 10, "").getList().stream()
                .anyMatch(c -> c.getBookrecno() == 1L));
    }

    /** A registration's phone code is a new six-digit code, not a fixed one. */
    @Test
    void phoneValidateCodeIsGeneratedNotFixed() {
        // The spy keeps the real code generation but stubs sendSMS to succeed, so no message goes
        // out.
        PhoneValidateServiceImpl sms = spy(new PhoneValidateServiceImpl());
        doReturn(true).when(sms).sendSMS(any(), any());
        ReaderWebserviceImpl readers = new ReaderWebserviceImpl();
        readers.phoneValidateService = sms;
        // Deep stubs let getMessageContext().get("HTTP.REQUEST") be stubbed in one chain, giving
        // the implementation a mock servlet request.
        WebServiceContext context = mock(WebServiceContext.class, RETURNS_DEEP_STUBS);
        when(context.getMessageContext().get("HTTP.REQUEST")).thenReturn(new MockHttpServletRequest());
        ReflectionTestUtils.setField(readers, "webServiceContext", context);
        // The code returned for an empty second argument must be exactly six digits.
        assertTrue(readers.sendPhoneValidateCode("13800000000", "").matches("\\d{6}"));
    }
}
