/*
 * Converts between query strings of the form k=v&k2=a,b and either a Jackson tree or a Map, and
 * percent-encodes or decodes whole strings. Parsing splits pairs on "&" and values on ",", turns
 * values holding a comma into arrays and skips pairs without a value. Formatting walks the fields
 * or entries, joins array and list items back with commas and leaves out any field named "key".
 * Escaping is done only by urldecode and urlencode, which fall back to UTF-8 when no charset is
 * given.
 */
package cysanor.cloud.nt.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QueryStringUtil {

    public static JsonNode parse2JsonNode(String queryString, String charset) {
        // Nodes come from the shared mapper's node factory.
        ObjectNode objectNode = new ObjectNode(JacksonUtil.objectMapper.getNodeFactory());
        if (null != queryString && queryString.length() > 0) {
            String[] split = queryString.split("&");
            for (String paramKV : split) {
                // The limit of 2 splits only at the first "=", so "a=b=c" gives key "a" with value
                // "b=c".
                String[] kvArray = paramKV.split("=", 2);
                // A pair with no "=" or with an empty value adds nothing, so "a&b=" yields an
                // empty object.
                if (kvArray.length == 1 || null == kvArray[1] || kvArray[1].length() == 0) {
                    continue;
                }
                // A comma turns the value into an array of text, e.g. "ids=1,2" gives
                // {"ids":["1","2"]}; a repeated key replaces the earlier one, so "a=1&a=2" gives
                // {"a":"2"}.
                if (kvArray[1].contains(",")) {
                    String[] kvvArray = kvArray[1].split(",");
                    ArrayNode arrayNode = new ArrayNode(JacksonUtil.objectMapper.getNodeFactory());
                    for (String kvvItem : kvvArray) {
                        arrayNode.add(kvvItem);
                    }
                    objectNode.put(kvArray[0], arrayNode);
                } else {
                    objectNode.put(kvArray[0], kvArray[1]);
                }
            }
        }
        return objectNode;
    }

    public static Map parse2Map(String queryString, String charset) {
        Map<String, Object> map = new HashMap<>();
        if (null != queryString && queryString.length() > 0) {
            String[] split = queryString.split("&");
            for (String paramKV : split) {
                // Without a limit, "a=b=c" gives ["a","b","c"] and only "b" is kept; "b=" gives
                // ["b"] because trailing empty parts are dropped, so it is skipped.
                String[] kvArray = paramKV.split("=");
                if (kvArray.length == 1 || null == kvArray[1] || kvArray[1].length() == 0) {
                    continue;
                }
                if (kvArray[1].contains(",")) {
                    String[] kvvArray = kvArray[1].split(",");
                    // Multi-valued entries are stored as String[], which format4Map joins back
                    // through its array branch.
                    map.put(kvArray[0], kvvArray);
                } else {
                    map.put(kvArray[0], kvArray[1]);
                }
            }
        }
        return map;
    }

    /**
     * Returns null for a null node and an empty string for an object with no fields.
     */
    public static String format4JsonNode(JsonNode jsonNode, String charset) {
        String queryString = null;
        if (null != jsonNode) {
            StringBuilder queryStringBuilder = new StringBuilder();
            Iterator<String> keyIterator = jsonNode.fieldNames();
            boolean first = true;
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                if (key.equals("key")) {
                    continue;
                }
                JsonNode value = jsonNode.get(key);
                if (first) {
                    first = false;
                } else {
                    queryStringBuilder.append("&");
                }
                // The separator and "key=" are written before the value is checked, so
                // {"a":null,"b":1} gives "a=&b=1".
                queryStringBuilder.append(key).append("=");
                if (value.isNull()) {
                    continue;
                }
                if (value.isArray()) {
                    boolean _first = true;
                    for (JsonNode valueItem : (ArrayNode) value) {
                        if (_first) {
                            _first = false;
                        } else {
                            queryStringBuilder.append(",");
                        }
                        // Array items are written with asText, so the number 5 becomes "5".
                        queryStringBuilder.append(valueItem.asText());
                    }
                } else {
                    queryStringBuilder.append(value.asText());
                }
            }
            queryString = queryStringBuilder.toString();
        }
        return queryString;
    }

    /**
     * A null or empty map returns null, unlike format4JsonNode, which returns an empty string for
     * an empty object.
     */
    public static String format4Map(Map<String, Object> map, String charset) {
        String queryString = null;
        if (null != map && !map.isEmpty()) {
            StringBuilder queryStringBuilder = new StringBuilder();
            boolean first = true;
            // Pair order follows the map's iteration order, which a HashMap such as the one from
            // parse2Map does not fix.
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry.getKey().equals("key")) {
                    continue;
                }
                if (first) {
                    first = false;
                } else {
                    queryStringBuilder.append("&");
                }
                queryStringBuilder.append(entry.getKey()).append("=");
                if (null == entry.getValue()) {
                    continue;
                }
                if (entry.getValue().getClass().isArray()) {
                    boolean _first = true;
                    for (Object value : (Object[]) entry.getValue()) {
                        if (_first) {
                            _first = false;
                        } else {
                            queryStringBuilder.append(",");
                        }
                        // StringBuilder.append(Object) goes through String.valueOf, so a null item
                        // appears as "null".
                        queryStringBuilder.append(value);
                    }
                } else if (entry.getValue() instanceof List) {
                    boolean _first = true;
                    for (Object value : (List) entry.getValue()) {
                        if (_first) {
                            _first = false;
                        } else {
                            queryStringBuilder.append(",");
                        }
                        queryStringBuilder.append(value);
                    }
                } else {
                    queryStringBuilder.append(entry.getValue());
                }
            }
            queryString = queryStringBuilder.toString();
        }
        return queryString;
    }


    /**
     * The whole string is decoded, "+" becomes a space, and an unknown charset name throws
     * UnsupportedEncodingException.
     */
    public static String urldecode(String queryString, String charset) throws UnsupportedEncodingException {
        if (null != charset && charset.length() > 0) {
            queryString = URLDecoder.decode(queryString, charset);
        } else {
            queryString = URLDecoder.decode(queryString, "UTF-8");
        }
        return queryString;
    }

    /**
     * The whole string is encoded, including "&" and "=" (as %26 and %3D), and spaces become "+",
     * so a formatted query string passed here no longer splits into pairs.
     */
    public static String urlencode(String queryString, String charset) throws UnsupportedEncodingException {
        if (null != charset && charset.length() > 0) {
            queryString = URLEncoder.encode(queryString, charset);
        } else {
            queryString = URLEncoder.encode(queryString, "UTF-8");
        }
        return queryString;
    }


}
