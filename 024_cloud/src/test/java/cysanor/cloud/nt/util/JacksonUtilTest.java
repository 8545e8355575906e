/*
 * Checks that JacksonUtil.decode yields the same Map from a JsonNode, from a parser made by the
 * shared objectMapper, or from a UTF-8 byte stream.
 */
package cysanor.cloud.nt.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JacksonUtilTest {

    @Test
    void nodeParserAndStreamDecodeIntoAClass() throws Exception {
        String json = "{\"rdid\":\"R100\",\"return_fmt\":\"json\"}";
        // The inner decode first parses the string into a JsonNode.
        assertEquals("R100", JacksonUtil.decode(JacksonUtil.decode(json), Map.class).get("rdid"));
        assertEquals("R100", JacksonUtil.decode(JacksonUtil.objectMapper.createParser(json), Map.class).get("rdid"));
        assertEquals("R100", JacksonUtil.decode(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), Map.class).get("rdid"));
    }
}
