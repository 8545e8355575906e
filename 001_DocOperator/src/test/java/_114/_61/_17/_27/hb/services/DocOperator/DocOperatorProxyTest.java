/*
 * Runs the document-request proxy against stub services on a free port, checking that a reader's
 * open-request count goes up with a send and down with a cancel.
 */
package _114._61._17._27.hb.services.DocOperator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.bravetor.stubs.ws.DocOperatorService;
import com.bravetor.stubs.ws.WsStubs;

/** Library example: sending a document request and counting the reader's open requests. */
class DocOperatorProxyTest {

    @Test
    void sendsADocumentRequest() throws Exception {
        try (WsStubs stubs = WsStubs.start(0)) {
            DocOperator docs = new DocOperatorProxy(stubs.url(DocOperatorService.PATH));

            String series = docs.sendReqDoc("<reqdoc><userid>R0001</userid><title>Some article</title></reqdoc>");
            assertEquals("1", docs.getReqDocCount("R0001"));
            // The series string returned by sendReqDoc is the handle cancelDocReq needs, and
            // counts come back as strings, not numbers.
            assertEquals("1", docs.cancelDocReq(series));
            assertEquals("0", docs.getReqDocCount("R0001"));
        }
    }
}
