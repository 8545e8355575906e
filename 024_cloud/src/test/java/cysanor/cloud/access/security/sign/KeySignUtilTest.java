/*
 * Tests key-based signing round trips: a signed query string gets _sign and _signver parameters
 * appended and must verify, and a changed value must fail. A JSON object gets a _sign field that
 * must still verify after being reparsed, and an object with no _sign must be refused.
 */
package cysanor.cloud.access.security.sign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import cysanor.cloud.access.security.sign.exception.SignException;
import cysanor.cloud.nt.util.JacksonUtil;

/** Signing as 006's LoanInterface does it: a signed renew request, and the signed JSON reply. */
class KeySignUtilTest {

    private static final String KEY = "test-key";

    @Test
    void signedRequestAndReplyVerifyAndATamperedRequestIsRefused() throws Exception {
        String query = "barcodes=B001,B002&rdid=R100&return_fmt=json";
        String signed = KeySignUtil.signQueryString(query, KEY);
        assertTrue(signed.startsWith(query + "&_sign=") && signed.endsWith("&_signver=1.0.0"), signed);
        KeySignUtil.verifyQueryString(signed, KEY);

        // Changing one parameter value after signing must make verification throw.
        String tampered = signed.replace("rdid=R100", "rdid=R101");
        assertThrows(SignException.class, () -> KeySignUtil.verifyQueryString(tampered, KEY));

        JsonNode reply = KeySignUtil.signJsonNode(JacksonUtil.decode("{\"ERR_CODE\":\"0\",\"RTN_MSG\":\"ok\"}"), KEY);
        assertEquals(32, reply.get("_sign").asText().length());
        // The reply is serialized and parsed again, so verification sees only what would travel as
        // text.
        JsonNode checked = KeySignUtil.verifyJsonNode(JacksonUtil.decode(reply.toString()), KEY);
        assertEquals("ok", checked.get("RTN_MSG").asText());
    }

    @Test
    void replyWithoutSignIsRefusedWithSignException() throws Exception {
        JsonNode unsigned = JacksonUtil.decode("{\"ERR_CODE\":\"0\",\"RTN_MSG\":\"ok\"}");
        assertThrows(SignException.class, () -> KeySignUtil.verifyJsonNode(unsigned, KEY));
    }
}
