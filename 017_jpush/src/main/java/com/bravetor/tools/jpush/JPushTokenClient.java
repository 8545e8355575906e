/*
 * Builds a one-time request string that hides the fixed JPush token among random characters. A
 * shuffled list of sixteen hex position characters decides which of twenty slots gets each token
 * character. The remaining slots get random filler. The result is wrapped with the current hour,
 * day and month, and carries the position list so the slots can be read back.
 */
package com.bravetor.tools.jpush;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Description: 极光推送 token 生成器
 */
public class JPushTokenClient  {
    
    /** 本系统中所获取到的 JPush 的 Token */
    private static final String token = "YOUR_JPUSH_TOKEN";

    /** 用于填充空位的随机字符来源 */
    private static final String PASS_C = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /** token 的位置源数据 */
    private static final String POSITION_C = "0123456789abcdef";
    /** token 位置字符映射 */
    private static Map<Character, Integer> POSITION_MAP = null;
    /** 获得月(MM) */
    private static DateFormat dft_MM = null;
    /** 获得日(dd) */
    private static DateFormat dft_dd = null;
    /** 获得小时(HH) */
    private static DateFormat dft_HH = null;
    /** 随机数生成器 */
    private static Random random = null;
    
    static {
        // Maps each hex character to its index 0–15, so a position character decodes straight to a
        // slot number.
        POSITION_MAP = new HashMap<Character, Integer>(16);
        for (int i = 0; i < POSITION_C.length(); i++) {
            char ch = POSITION_C.charAt(i);
            POSITION_MAP.put(ch, i);
        }
        dft_MM = new SimpleDateFormat("MM");
        dft_dd = new SimpleDateFormat("dd");
        dft_HH = new SimpleDateFormat("HH");
        random = new Random();
    }
    
    /**
     * 生成由 * 占位的 char 数据
     */
    private static char[] initEmptyCharArray() {
        // There are twenty slots, but positions only reach 0–15, so slots 16–19 always end up as
        // random filler.
        char[] chars = new char[20];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = '*';
        }
        return chars;
    }
    
    /**
     * 生成位置(只打乱前 15 位, 最后一位保持不变)
     */
    private static char[] generateTokenPosition() {
        char[] chars = POSITION_C.toCharArray();
        // This runs 16*2/3 = 10 passes, and each swaps slots 0–14 with a random index in 0–14. The
        // result stays a permutation, and 'f' always stays last.
        for (int i = 0; i < (POSITION_C.length()*2/3); i++) {
            for (int j = 0; j < POSITION_C.length() - 1; j++) {
                int toIndex = random.nextInt(POSITION_C.length() - 1);
                if (toIndex == j) continue;
                char temp = chars[j];
                chars[j] = chars[toIndex];
                chars[toIndex] = temp;
            }
        }
        return chars;
    }
    
    /**
     * 将位置字符转换为 20 位占位数据中的下标
     */
    private static int convertPosition(char ch) {
        // Unboxing throws for a character not in POSITION_C; the only caller passes characters
        // from the shuffled hex list.
        return POSITION_MAP.get(ch);
    }
    
    /**
     * 生成请求 Token
     * @return
     *   Token 字符串
     */
    public static String generateRequestToken() {
        char[] tokenChars = initEmptyCharArray();
        char[] positionChars = generateTokenPosition();
        String positionString = new String(positionChars);
        
        int tokenIndex = 0;
        // The i-th position picks the slot for the i-th token character, so "3a…" puts token[0] at
        // slot 3 and token[1] at slot 10. This needs a token of at least 16 characters.
        for (char position : positionChars) {
            tokenChars[convertPosition(position)] = token.charAt(tokenIndex++);
        }
        
        for (int i = 0; i < tokenChars.length; i++) {
            // '*' marks a slot that no token character was written to.
            if (tokenChars[i] == '*') {
                // nextInt(59) yields 0–58, so only the first 59 characters of PASS_C can appear.
                tokenChars[i] = PASS_C.charAt(random.nextInt(59));
            }
        }
        // One Date keeps hour, day and month consistent. The layout is HH(2) + slots(20) + dd(2) +
        // positions(16) + MM(2) = 42 characters.
        Date date = new Date();
        return dft_HH.format(date) + new String(tokenChars) + dft_dd.format(date) + positionString + dft_MM.format(date);
    }

}
