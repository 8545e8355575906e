// Stand-in for the ixvito host framework (host of 005_pay): assertions that throw BusinessException.
package cn.ixvito.frame.util;

import cn.ixvito.frame.exception.BusinessException;

public class FrameAssertUtil {

    public static void checkParam(Object... params) {
        for (Object p : params) {
            if (p == null || (p instanceof String && ((String) p).trim().isEmpty())) {
                throw new BusinessException("参数不完整");
            }
        }
    }

    public static void isEqual(String expected, String actual, String message) {
        if (expected == null ? actual != null : !expected.equals(actual)) {
            throw new BusinessException(message);
        }
    }

    public static void isNotNull(Object o, String message) {
        if (o == null) {
            throw new BusinessException(message);
        }
    }

    public static void isNull(Object o, String message) {
        if (o != null) {
            throw new BusinessException(message);
        }
    }

    public static void isNotEmpty(Object o, String message) {
        if (o == null || o.toString().trim().isEmpty()) {
            throw new BusinessException(message);
        }
    }
}
