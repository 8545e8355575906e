/*
 * Pulls numbers out of free text. extractNum takes the first run of digits and dots, and formRange
 * and formYear parse that run into a bucketed range or a four-digit year. formRankYear uses a
 * regex instead, and pad and revert zero-fill a number to a fixed width and strip the leading
 * zeros off again, using one shared formatter and one shared pattern.
 */
package com.bravetor.opac.solr.utils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NumUtil {
    private static Logger log = LoggerFactory.getLogger(NumUtil.class);

    public static void main(String args[]) {
    }


    /*
      从字符串s中提取出纯数字
     */
    public static String extractNum(String s) {

        String ret = "";
        boolean begin = false;

        // Digits and dots both count, so "p.12.5cm" yields ".12.5", which later fails Double
        // parsing in the callers. The loop stops at the first other character after the run has
        // begun.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= '0' && c <= '9') || (c == '.')) {
                begin = true;
                ret = ret + c;
            } else if (begin) {
                break;
            }
        }

        // With no digits at all the result is "0", so the callers always get a non-empty string to
        // parse.
        if (ret.length() == 0) ret = "0";

        return ret;
    }

    /*
      将字符串s转换为范围
      例如：从 100 变成 100-200
     */
    public static String formRange(String s) {
        String ret = "";

        String digits = extractNum(s);

        Double d = 0.0d;
        try {
            d = Double.valueOf(digits);
        } catch (NumberFormatException e) {
            log.warn("formRange:[" + digits + "] of : " + s);
            return "0";
        }

        // The small offset pushes exact boundaries up a tier: 100 becomes 100.0001 > 100, giving
        // h=1 and "100-200". Likewise 2500 gives "2000-3000" and 50 gives "50-60".
        d += 0.0001d;
        if (d > 10000) {
            int h = d.intValue() / 10000;
            ret = String.valueOf(h) + "0000-" + String.valueOf(h + 1) + "0000";
        } else if (d > 1000) {
            int h = d.intValue() / 1000;
            ret = String.valueOf(h) + "000-" + String.valueOf(h + 1) + "000";
        } else if (d > 100) {
            int h = d.intValue() / 100;
            ret = String.valueOf(h) + "00-" + String.valueOf(h + 1) + "00";
        } else {
            int h = d.intValue() / 10;
            ret = String.valueOf(h) + "0-" + String.valueOf(h + 1) + "0";
        }
        return ret;
    }

    /*
     将字符串转换成为年 * * * *
    */
    public static String formYear(String s) {
        String ret = "";

        String digits = extractNum(s);

        Double d = 0.0d;
        try {
            d = Double.valueOf(digits);
        } catch (NumberFormatException e) {
            log.warn("formYear:[" + digits + "] of : " + s);
            return "0";
        }

        int i = d.intValue();

        // Only integer parts from 1000 to 2110 inclusive count as years, so "1998." yields "1998"
        // and 850 yields "". A parse failure returns "0" instead.
        if ((i >= 1000) && (i <= 2110)) {
            ret += i;
        } else {
            ret = "";
        }

        return ret;
    }

    private final static DecimalFormat formatter = new DecimalFormat("00000000.00");
    private final static Pattern pattern = Pattern.compile("^([0]*)([1-9][0-9]*\\.[0-9]*)$");

    public static String pad(float n) {
        // DecimalFormat is not thread-safe, so the shared instance is locked; 12.5f formats as
        // "00000012.50".
        synchronized (formatter) {
            return formatter.format(n);
        }
    }

    /**
     * 去除左边的"0",只支持正数
     */
    public static String revert(String n) {
        Matcher matcher = pattern.matcher(n);
        // Input must match the pattern: "00000012.50" returns "12.50", but "00000000.50" has no
        // non-zero digit before the dot, so it fails to match and group(2) throws
        // IllegalStateException.
        matcher.matches();
        return matcher.group(2);
    }

    /**
     * 找到第一个以1或2开头的4位连续数字，从该处起取出其后所有的数字字符
     */
    public static String formRankYear(String s) {
        s = StringUtils.trimToEmpty(s);
        if("".equals(s)){
            return s;
        }
        //先找到当前字段的4位连续数字
        Pattern p = Pattern.compile("[1-2][0-9]{3}");
        Matcher matcher = p.matcher(s);
        if(matcher.find()){
            // Digits are kept from the match onward even past separators, so "c. 1998-2001" yields
            // "19982001". Null or blank input yields "".
            s = s.substring(matcher.start());
            String ret = "";
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if(c >= '0' && c <= '9' ){
                    ret+=c;
                }
            }
            return ret;
        }else {
            return "";
        }
    }
}
