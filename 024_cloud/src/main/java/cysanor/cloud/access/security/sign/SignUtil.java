/*
 * Builds a canonical text from request parameters and hashes it with MD5 to produce a request
 * signature. Parameters given as a JsonNode are first converted to a Map. Keys are then sorted,
 * the "_sign" and "_signver" fields are skipped, and each remaining non-empty value is written as
 * key=value, joined by "&". The sign overloads pass that text to rsign, which encodes it in the
 * request charset, or UTF-8 when none is given, before hashing.
 */
package cysanor.cloud.access.security.sign;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;

import cysanor.cloud.access.security.sign.exception.SignException;
import cysanor.cloud.nt.util.JacksonUtil;
import cysanor.cloud.nt.util.LogUtil;
import cysanor.cloud.nt.util.Md5Util;
import cysanor.cloud.nt.var.WrapperType;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Map;

public class SignUtil {

    /**
     * Converting the tree into a Map lets both input forms share one canonicalization path.
     */
    public static String generateSignStr(JsonNode jsonNode) throws SignException {
        Map<String, Object> reqMap = JacksonUtil.convert(jsonNode, new TypeReference<Map<String, Object>>() {
        });
        return generateSignStr(reqMap);
    }

    public static String generateSignStr(Map<String, Object> reqMap) throws SignException {

        String[] keyArray = reqMap.keySet().toArray(new String[reqMap.keySet().size()]);
        // Sorting makes the text independent of map iteration order, e.g. {b:1, a:2} always gives
        // "a=2&b=1".
        Arrays.sort(keyArray);
        StringBuilder stringBuilder = new StringBuilder();
        int count = 0;
        for (String key : keyArray) {
            // The signature fields are left out, so a request carrying its own signature yields
            // the same text as when it was first signed.
            if (key.equals("_sign") || key.equals("_signver")) {
                continue;
            }
            // count holds how many pairs have been written; the separator goes in only once a
            // first pair exists.
            if (count != 0) {
                stringBuilder.append("&");
            }

            Object value = reqMap.get(key);
            if (null != value) {
                // Types listed in WrapperType.TYPES are written with toString, except that empty
                // strings are skipped along with null values.
                if (WrapperType.TYPES.contains(value.getClass())) {
                    if (value instanceof String) {
                        String valueStr = (String) value;
                        if (valueStr.length() > 0) {
                            stringBuilder.append(key).append("=").append(valueStr);
                            count++;
                        }
                    } else {
                        stringBuilder.append(key).append("=").append(value.toString());
                        count++;
                    }

                } else {
                    // Other values such as nested maps or lists are written as JSON; JacksonUtil's
                    // mapper sorts map keys and drops nulls, which keeps this part of the text
                    // stable.
                    try {
                        String jsonStr = JacksonUtil.encode(value);
                        stringBuilder.append(key).append("=").append(jsonStr);
                        count++;
                    } catch (JsonProcessingException e) {
                        LogUtil.error(SignUtil.class, "Json Encode出错", e);
                        throw new SignException("Json Encode出错", e);
                    }
                }
            }
        }

        // A map with nothing signable, e.g. only "_sign" or only null values, ends here with a
        // SignException that carries no message.
        if (count <= 0) {
            throw new SignException();
        }

        return stringBuilder.toString();
    }


    public static String sign(Map<String, Object> reqMap, String reqCharset) throws SignException {
        return rsign(generateSignStr(reqMap), reqCharset);
    }

    public static String sign(JsonNode jsonNode, String reqCharset) throws SignException {
        return rsign(generateSignStr(jsonNode), reqCharset);
    }


    /**
     * An unknown charset name makes getBytes throw UnsupportedEncodingException, which is logged
     * and rethrown as SignException.
     */
    private static String rsign(String str2Sign, String reqCharset) throws SignException {
        try {
            String sign;
            // A null or empty charset falls back to UTF-8, so two parties must agree on the
            // charset or their digests differ for non-ASCII text.
            if (null != reqCharset && reqCharset.length() > 0) {
                sign = Md5Util.MD5(str2Sign.getBytes(reqCharset), Charset.forName(reqCharset));
            } else {
                sign = Md5Util.MD5(str2Sign.getBytes("UTF-8"), Charset.forName("UTF-8"));
            }
            return sign;
        } catch (UnsupportedEncodingException e) {
            LogUtil.error(SignUtil.class, "不支持的Charset-" + reqCharset, e);
            throw new SignException("不支持的Charset", e);
        }
    }


}
