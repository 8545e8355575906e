package com.misanex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import org.junit.jupiter.api.Test;

import com.bravetor.stubs.ws.PostService;
import com.bravetor.stubs.ws.WsStubs;

/** An express-loan postal order placed the way 006's LoanDAOImpl.doZJExpressLoanOrder does it. */
class TcPostServiceTest {

    private static final String NS = "http://pack.gzpost.com";

    @Test
    void placesAnOrderAndIsRefusedWithAWrongSign() throws Exception {
        try (WsStubs stubs = WsStubs.start(0)) {
            stubs.post.addAccount("zjlib", "secret");
            Service service = Service.create(new URL(stubs.url(PostService.PATH) + "?wsdl"), new QName(NS, "tcPostService"));
            TcPostService port = service.getPort(new QName(NS, "tcPostServiceImpPort"), TcPostService.class);

            String reply = port.createMailDeliverOrder(order(md5("zjlib" + 1 + "secret")));
            assertTrue(reply.contains("<errorCode>0</errorCode>"), reply);
            assertEquals("deliver", stubs.post.order("EX0001").get("state"));

            String refused = port.createMailDeliverOrder(order("0000"));
            assertTrue(refused.contains("<errorMessage>sign check failed</errorMessage>"), refused);
        }
    }

    @Test
    void readsAMailResultAndConfirmsIt() throws Exception {
        try (WsStubs stubs = WsStubs.start(0)) {
            stubs.post.addAccount("zjlib", "secret");
            TcPostService port = new TcPostService_Service(new URL(stubs.url(PostService.PATH) + "?wsdl")).getTcPostServiceImpPort();
            String sign = "<count>1</count><id>zjlib</id><sign>" + md5("zjlib" + 1 + "secret") + "</sign>";
            port.createMailDeliverOrder(order(md5("zjlib" + 1 + "secret")));

            String results = port.mailResultQuery("<MailResultQueryRequest>" + sign + "</MailResultQueryRequest>");
            assertTrue(results.contains("<trackId>1</trackId><mailNo>9800000001</mailNo><externalCode>EX0001</externalCode>"), results);
            String confirmed = port.mailResultConfirm("<MailResultConfirmRequest>" + sign + "<mailResultReturns><MailResultReturn>"
                    + "<trackId>1</trackId><flag>1</flag></MailResultReturn></mailResultReturns></MailResultConfirmRequest>");
            assertTrue(confirmed.contains("<errorCode>0</errorCode>"), confirmed);
            assertTrue(port.mailResultQuery("<MailResultQueryRequest>" + sign + "</MailResultQueryRequest>").contains("<mailResults></mailResults>"));
        }
    }

    private static String order(String sign) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><CreateMailDeliverOrderV4Request><count>1</count>"
                + "<id>zjlib</id><mailKind>1</mailKind><mails><MailWithPostFee><externalCode>EX0001</externalCode>"
                + "<insuranceFee>0.0</insuranceFee><payment>0.0</payment><receiver>Reader</receiver>"
                + "<receiverAddr>Road 1,13800000000</receiverAddr><receiverTel>13800000000</receiverTel><remark>B001/Title</remark>"
                + "<sender>Library</sender><senderAdr>Library Road</senderAdr></MailWithPostFee></mails><sign>" + sign
                + "</sign></CreateMailDeliverOrderV4Request>";
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, d));
    }
}
