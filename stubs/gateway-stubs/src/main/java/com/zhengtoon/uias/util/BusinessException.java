/*
 * Stand-in for com.zhengtoon.uias.util.BusinessException of the 政务通 (zhengtoon) UIAS client library (no served
 * artifact): an unchecked error carrying a business code beside its message.
 */
package com.zhengtoon.uias.util;

public class BusinessException extends RuntimeException {

    private final String code;

    public BusinessException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
