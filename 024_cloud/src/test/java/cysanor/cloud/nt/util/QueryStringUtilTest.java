/*
 * Checks turning a map into a query string and parsing a query string into a JsonNode.
 */
package cysanor.cloud.nt.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class QueryStringUtilTest {

    @Test
    void mapWithANullValueIsFormatted() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("rdid", null);
        map.put("return_fmt", "json");
        // LinkedHashMap fixes the key order; a null value becomes an empty value rather than being
        // dropped.
        assertEquals("rdid=&return_fmt=json", QueryStringUtil.format4Map(map, "UTF-8"));
    }

    @Test
    void valueWithAnEqualsSignIsKeptWhole() {
        // Equals signs after the first one stay part of the value.
        assertEquals("UjEwMA==", QueryStringUtil.parse2JsonNode("rdid=UjEwMA==&return_fmt=json", "UTF-8").get("rdid").asText());
    }
}
