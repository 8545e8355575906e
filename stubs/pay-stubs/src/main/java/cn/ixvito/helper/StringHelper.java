// Stand-in for the ixvito host framework (host of 005_pay): string helpers.
package cn.ixvito.helper;

import java.util.LinkedHashMap;
import java.util.Map;

public class StringHelper {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Pads on the left with c up to length; longer values are kept whole. */
    public static String leftPadding(String s, int length, char c) {
        StringBuilder sb = new StringBuilder(s == null ? "" : s);
        while (sb.length() < length) sb.insert(0, c);
        return sb.toString();
    }

    /** Parameter text "k1=v1;k2=v2" (also '&amp;' or line separated) as a map. */
    public static Map<String, String> toMap(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (isEmpty(s)) return map;
        for (String p : s.split("[;&\\r\\n]+")) {
            int i = p.indexOf('=');
            if (i > 0) map.put(p.substring(0, i).trim(), p.substring(i + 1).trim());
        }
        return map;
    }
}
