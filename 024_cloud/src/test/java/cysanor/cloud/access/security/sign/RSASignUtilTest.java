/*
 * Checks that RSA verification of a JSON object with no _sign field throws SignException with the
 * exact message 签名信息为空.
 */
package cysanor.cloud.access.security.sign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.KeyPairGenerator;
import java.security.PublicKey;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import cysanor.cloud.access.security.sign.exception.SignException;
import cysanor.cloud.nt.util.JacksonUtil;

class RSASignUtilTest {

    @Test
    void replyWithoutSignIsRefusedWithSignException() throws Exception {
        // A fresh key is generated on each run, and only the public half is needed because nothing
        // is ever signed.
        PublicKey key = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic();
        JsonNode unsigned = JacksonUtil.decode("{\"ERR_CODE\":\"0\",\"RTN_MSG\":\"ok\"}");
        SignException e = assertThrows(SignException.class, () -> RSASignUtil.verifyJsonNode(unsigned, key));
        assertEquals("签名信息为空", e.getMessage());
    }
}
