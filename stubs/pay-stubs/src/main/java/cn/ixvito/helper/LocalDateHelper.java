// Stand-in for the ixvito host framework (host of 005_pay): date formatting and parsing.
package cn.ixvito.helper;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class LocalDateHelper {

    public static final DateTimeFormatter LongDateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public static final DateTimeFormatter LongDateStringWithoutSplitFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter MILLISECONDS = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");
    private static final DateTimeFormatter SHORT_NO_SPLIT = DateTimeFormatter.ofPattern("yyyyMMdd");

    public static String formatLongNoSplit(LocalDateTime t) { return t.format(LongDateStringWithoutSplitFormatter); }

    public static String formatMilliseconds(LocalDateTime t) { return t.format(MILLISECONDS); }

    public static String formatNoSplit(LocalDateTime t) { return t.format(SHORT_NO_SPLIT); }

    public static LocalDateTime parseDateTime(Object s) { return parseDateTime(s, LongDateFormatter); }

    public static LocalDateTime parseDateTime(Object s, DateTimeFormatter f) {
        return s == null ? null : LocalDateTime.parse(s.toString(), f);
    }

    public static LocalDateTime parseDateTimeNoSplit(Object s) { return parseDateTime(s, LongDateStringWithoutSplitFormatter); }
}
